/*
 * Account summary data: count, expireDate, registDate, remainDate and two arrays, myNoteList and
 * myNotReadList, each with a plain getter and a void setter.
 */
package com.talrevio.data.vo;

public class MyData extends BaseData {

    private int count;
    private String expireDate;
    /**
     * Arrays, not lists; both stay null until set, so length checks need a null guard.
     */
    private MyDataMyNoteList[] myNoteList;
    private String registDate;
    private MyDataMyNotReadList[] myNotReadList;
    /**
     * An int, unlike the String fields expireDate and registDate; like count, it reads 0 when
     * unset.
     */
    private int remainDate;

    public MyDataMyNotReadList[] getMyNotReadList() {
        return myNotReadList;
    }

    public void setMyNotReadList(MyDataMyNotReadList[] myNotReadList) {
        this.myNotReadList = myNotReadList;
    }

    public int getRemainDate() {
        return remainDate;
    }

    public void setRemainDate(int remainDate) {
        this.remainDate = remainDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public MyDataMyNoteList[] getMyNoteList() {
        return myNoteList;
    }

    public void setMyNoteList(MyDataMyNoteList[] myNoteList) {
        this.myNoteList = myNoteList;
    }

    public String getRegistDate() {
        return registDate;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }
}
