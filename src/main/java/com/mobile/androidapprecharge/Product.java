package com.mobile.androidapprecharge;

/**
 * A bank of the list that getifsc.aspx returns.
 */
public class Product {
    public String Id, Bank, IFSCode;

    public Product(String Id, String Bank, String IFSCode) {
        this.Id = Id;
        this.Bank = Bank;
        this.IFSCode = IFSCode;
    }
}
