/*
 * Parcelable cart line for one product, parsed from a server JSON object and passed between
 * screens in a Parcel. price and salePrice are stored per unit, and their getters multiply by
 * quantity to give line totals. The selected flag lets the UI mark a line.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrania.educationapp.utils.To;

import org.json.JSONObject;

public class Cart implements Parcelable {
    /**
     * Defaults to 0, so if parsing stops before productPrice is read, getPrice returns 0.
     */
    private int price = 0;
    private String name;
    private String details;
    private int salePrice = 0;
    private String discount;
    private String id;
    private String shortDetails;
    private String size;
    private String type;
    private String imgId;
    private String imgName;
    private String imgUrl;
    private boolean selected = false;
    private int quantity = 0;

    /**
     * Reads in writeToParcel's order, where salePrice comes last after quantity rather than beside
     * price; both methods must change together.
     */
    protected Cart(Parcel in) {
        price = in.readInt();
        name = in.readString();
        details = in.readString();
        discount = in.readString();
        id = in.readString();
        shortDetails = in.readString();
        size = in.readString();
        type = in.readString();
        imgId = in.readString();
        imgName = in.readString();
        imgUrl = in.readString();
        selected = in.readByte() != 0;
        quantity = in.readInt();
        salePrice = in.readInt();
    }

    public static final Creator<Cart> CREATOR = new Creator<Cart>() {
        @Override
        public Cart createFromParcel(Parcel in) {
            return new Cart(in);
        }

        @Override
        public Cart[] newArray(int size) {
            return new Cart[size];
        }
    };

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Each key is read with getString or getInt, so a missing or non-numeric value throws, is
     * logged, and leaves the remaining fields at their defaults.
     */
    public Cart(JSONObject jsonObject) {
        try {
            this.price = jsonObject.getInt("productPrice");
            this.name = jsonObject.getString("productName");
            this.details = jsonObject.getString("productDetails");
            this.salePrice = jsonObject.getInt("productSalePrice");
            this.discount = jsonObject.getString("productDiscount");
            this.id = jsonObject.getString("productId");
            this.imgId = jsonObject.getString("imageId");
            this.imgName = jsonObject.getString("imageName");
            this.imgUrl = jsonObject.getString("imageUrl");
            // Spaces in the image URL become %20 so the string can be used as a URL; null or empty
            // values are kept as they are.
            this.imgUrl = To.isNullOrEmpty(imgUrl) ? imgUrl : imgUrl.replaceAll(" ", "%20");
            this.shortDetails = jsonObject.getString("productShortDetails");
            this.size = jsonObject.getString("productSize");
            this.type = jsonObject.getString("productType");
            this.quantity = jsonObject.getInt("quantity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a line total, not the unit price: price 150 with quantity 3 gives 450, and a
     * quantity of 0 gives 0.
     */
    public int getPrice() {
        return price * quantity;
    }

    public String getName() {
        return name;
    }

    public String getDetails() {
        return details;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    /**
     * Same scaling as getPrice: salePrice 120 with quantity 3 gives 360. setSalePrice stores a
     * unit value that this getter then multiplies.
     */
    public int getSalePrice() {
        return salePrice * quantity;
    }

    public String getDiscount() {
        return discount;
    }

    public String getId() {
        return id;
    }

    public String getShortDetails() {
        return shortDetails;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getImgId() {
        return imgId;
    }

    public String getImgName() {
        return imgName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(price);
        dest.writeString(name);
        dest.writeString(details);
        dest.writeString(discount);
        dest.writeString(id);
        dest.writeString(shortDetails);
        dest.writeString(size);
        dest.writeString(type);
        dest.writeString(imgId);
        dest.writeString(imgName);
        dest.writeString(imgUrl);
        // writeByte holds the flag as 1 or 0, and the Parcel constructor turns any nonzero byte
        // back into true.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(quantity);
        dest.writeInt(salePrice);
    }
}
