/*
 * Holds one product image's id, URL and name, built from JSON or from a Parcel. It is written back
 * to a Parcel in the same three-field order the Parcel constructor reads.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrania.educationapp.utils.To;

import org.json.JSONObject;

public class ProductImage implements Parcelable
{
	private String productImageId, imageUrl, imageName;
	
	public String getProductImageId()
	{
		return productImageId;
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public String getImageName()
	{
		return imageName;
	}
	
	public ProductImage(JSONObject json)
	{
		try {
			
			// Falls back to "imageId" when "productImageId" is absent or JSON null, so both
			// response shapes fill the same field; if neither key exists, parsing stops and all
			// three fields stay null.
			if (!json.isNull("productImageId"))
				productImageId = json.getString("productImageId");
			else
				productImageId = json.getString("imageId");
			imageUrl = json.getString("imageUrl");
			// Spaces in the URL become %20 unless To.isNullOrEmpty reports the value.
			imageUrl = To.isNullOrEmpty(imageUrl) ? imageUrl : imageUrl.replaceAll(" ", "%20");
			imageName = json.getString("imageName");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected ProductImage(Parcel in)
	{
		productImageId = in.readString();
		imageUrl = in.readString();
		imageName = in.readString();
	}
	
	public static final Creator<ProductImage> CREATOR = new Creator<ProductImage>()
	{
		@Override
		public ProductImage createFromParcel(Parcel in)
		{
			return new ProductImage(in);
		}
		
		@Override
		public ProductImage[] newArray(int size)
		{
			return new ProductImage[size];
		}
	};
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int i)
	{
		parcel.writeString(productImageId);
		parcel.writeString(imageUrl);
		parcel.writeString(imageName);
	}
}
