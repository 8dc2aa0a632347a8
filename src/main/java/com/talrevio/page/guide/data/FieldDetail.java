/*
 * Holds one interest field with its types, and derives the selected subset and a list of type ids
 * from it.
 */
package com.talrevio.page.guide.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldDetail {
    public String txoneId;
    public String txoneName;
    public List<TypeDetail> txTwo;

    public boolean isValid(){
        return txTwo!=null && txTwo.size()!=0;
    }

    /**
     * Returns null when txTwo is null or empty, and an empty list when there are types but none is
     * selected.
     */
    private List<TypeDetail> getSelectedFieldType(){
        List<TypeDetail> selectedFieldType = null;
        if (txTwo != null && txTwo.size() != 0) {
            selectedFieldType = new ArrayList<>();
            for (TypeDetail detail : txTwo) {
                if (detail.isSelected) {
                    selectedFieldType.add(detail);
                }
            }
        }
        return selectedFieldType;
    }

    /**
     * Returns null unless at least one type is selected. Otherwise it returns a new FieldDetail
     * with the same id and name whose list holds only the selected TypeDetail objects. For
     * example, three types with only the second selected give a one-entry copy.
     */
    public FieldDetail getSelectedFieldDetail(){
        FieldDetail detail = null;
        List<TypeDetail> typeDetails = getSelectedFieldType();
        if(typeDetails!=null && typeDetails.size()!=0){
            detail = new FieldDetail();
            detail.txoneId = this.txoneId;
            detail.txoneName = this.txoneName;
            detail.txTwo = new ArrayList<>(typeDetails);
        }
        return detail;
    }

    /**
     * Builds one single-key map per entry, in list order, holding only its txtwoId.
     */
    public List<Map<String, Object>> getTypeDetailList(){
        List<Map<String, Object>> list = new ArrayList<>();
        for (TypeDetail detail : txTwo) {
            Map<String, Object> map = new HashMap<>();
            map.put("txtwoId", detail.txtwoId);
            list.add(map);
        }
        return list;
    }
}
