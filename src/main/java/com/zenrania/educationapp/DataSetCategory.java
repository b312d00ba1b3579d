/*
 * Mutable holder for four string values describing a scholarship entry: category, amount, target
 * and ID. Each has a public field plus a getter and setter, and none is checked or converted.
 */
package com.zenrania.educationapp;

class DataSetCategory
{
    public String category;
    public String amount;
    public String scFor;
    /**
     * The amount is kept as text, so any numeric use must parse it.
     */
    public String scId;

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getScFor()
    {
        return scFor;
    }

    public void setScFor(String scFor)
    {
        this.scFor = scFor;
    }

    public String getScId()
    {
        return scId;
    }

    public void setScId(String scId)
    {
        this.scId = scId;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }
}
