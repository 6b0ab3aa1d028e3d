/*
 * Pairs a group name with its list of FeeItem objects; each value has two setters that write one
 * field, so the later call wins.
 */
package com.zentario.cmsstaff.model;

import java.util.ArrayList;

/**
 * One fee group (a key of feeDetails) with its fee heads. The fee screens set it as name /
 * groupName and items / feeItems; QuestionListAdapter reads heading and items.
 */
public class FeeGroup {

    private String name;
    private ArrayList<FeeItem> items;

    public FeeGroup() {
    }

    public void setName(String name) { this.name = name; }
    public void setGroupName(String groupName) { this.name = groupName; }
    public String getHeading() { return name; }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getItems; items stays null until set.
     */
    public void setItems(ArrayList<FeeItem> items) { this.items = items; }
    public void setFeeItems(ArrayList<FeeItem> feeItems) { this.items = feeItems; }
    public ArrayList<FeeItem> getItems() { return items; }
}
