/*
 * Wraps the list of interest fields in one public field, txList.
 */
package com.talrevio.page.guide.data;

import java.util.List;

public class FieldData {
    public List<FieldDetail> txList;
}
