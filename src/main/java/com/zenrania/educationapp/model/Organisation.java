/*
 * Parses one donation organisation from JSON into fields for the getters, encoding spaces in the
 * logo URL as %20 unless To.isNullOrEmpty reports it.
 */
package com.zenrania.educationapp.model;

import com.zenrania.educationapp.utils.To;

import org.json.JSONObject;

public class Organisation
{
	String paymentUrl, Id, title, description, imageUrl;
	
	public Organisation(JSONObject json)
	{
		// A missing key ends parsing at that point, leaving it and every later field null while
		// earlier ones are kept.
		try {
			Id = json.getString("donationId");
			title = json.getString("title");
			description = json.getString("donationDescription");
			imageUrl = json.getString("logoImageUrl");
			imageUrl = To.isNullOrEmpty(imageUrl) ? imageUrl : imageUrl.replaceAll(" ", "%20");
			paymentUrl = json.getString("paymentUrl");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getId()
	{
		return Id;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public String getPaymentUrl()
	{
		return paymentUrl;
	}
}
