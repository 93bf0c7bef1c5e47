/*
 * Plain holder for the identity, branch, password and recommender values a partner enters.
 */
package com.weltaren.Apply.model;

public class PartnerInputInfo {
    public String name;
    public String idCard;
    public String branchID;
    public String passWord;
    public String recommend;
}
