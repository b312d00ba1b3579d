/*
 * Mutable holder for one scholarship string, exposed both as a public field and through a getter
 * and setter.
 */
package com.zenrania.educationapp;

class DataSet
{
    public String scholarship;

    public String getScholarship()
    {
        return scholarship;
    }

    public void setScholarship(String scholarship)
    {
        this.scholarship = scholarship;
    }
}
