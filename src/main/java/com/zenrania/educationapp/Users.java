package com.zenrania.educationapp;

/**
 * A chat contact as listed by get/users-by-role and get/search-user.
 */
public class Users {
    String userId;
    String role;
    String firstName;
    String lastName;

    public Users(String userId, String role, String firstName, String lastName) {
        this.userId = userId;
        this.role = role;
        this.firstName = firstName;
        this.lastName = lastName;
    }
}
