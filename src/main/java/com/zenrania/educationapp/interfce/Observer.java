/*
 * Single-method callback interface; implementers react in update() when notified, and no data is
 * passed.
 */
package com.zenrania.educationapp.interfce;

public interface Observer {
    void update();
}
