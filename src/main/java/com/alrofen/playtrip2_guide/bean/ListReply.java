/*
 * Holds one page of replies with the total record and page counts, the page number and the size.
 */
package com.alrofen.playtrip2_guide.bean;

import java.util.ArrayList;

public class ListReply {
    public int totalRecord, totalPage, page, size;
    public ArrayList<Replys> replys;

}
