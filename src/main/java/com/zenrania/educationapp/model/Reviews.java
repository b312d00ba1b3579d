/*
 * Parses one product review from JSON into id, user, product, name, comment, date and time fields;
 * only getters follow, so a review is read-only after construction.
 */
package com.zenrania.educationapp.model;

import org.json.JSONObject;

public class Reviews
{
	private String reviewId, userId, productId, firstName, lastName, comment, date, time;
	
	public Reviews(JSONObject jSon)
	{
		// Keys are read in order, so a missing key leaves it and every later field null while
		// earlier fields are kept.
		try {
			
			reviewId = jSon.getString("reviewId");
			userId = jSon.getString("userId");
			productId = jSon.getString("productId");
			firstName = jSon.getString("firstName");
			lastName = jSon.getString("lastName");
			comment = jSon.getString("comment");
			date = jSon.getString("date");
			time = jSon.getString("time");
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	public String getProductId()
	{
		return productId;
	}
	
	public String getFirstName()
	{
		return firstName;
	}
	
	public String getLastName()
	{
		return lastName;
	}
	
	public String getComment()
	{
		return comment;
	}
	
	public String getDate()
	{
		return date;
	}
	
	public String getTime()
	{
		return time;
	}
}
