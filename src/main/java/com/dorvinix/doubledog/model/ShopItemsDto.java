/*
 * A plain holder for one shop entry: title, description, price text, an image resource id and a
 * product id. Serializable, so an instance can be written with Java serialization.
 */
package com.dorvinix.doubledog.model;

import java.io.Serializable;

public class ShopItemsDto implements Serializable {

    public String itemTitle;
    public String itemDescription;
    public String itemAmountString;
    public int itemImageID;
    public String itemProductID;

    /**
     * Leaves every String field null and itemImageID at 0 until they are set directly.
     */
    public ShopItemsDto()
    {

    }

    /**
     * Copies the five arguments as given, with no checks, so null strings stay null.
     */
    public ShopItemsDto(String itemTitle, String itemDescription, String itemAmountString,
                        int itemImageID, String itemProductID)
    {
        super();

        this.itemTitle = itemTitle;
        this.itemDescription = itemDescription;
        this.itemAmountString = itemAmountString;
        this.itemImageID = itemImageID;
        this.itemProductID = itemProductID;
    }
}
