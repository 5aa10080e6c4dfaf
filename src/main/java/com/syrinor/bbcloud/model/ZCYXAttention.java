/*
 * ORMLite entity for tb_attention storing a generated id, a name and the two flags isAttention and
 * isShared per row.
 */
package com.syrinor.bbcloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tb_attention")
public class ZCYXAttention implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public boolean isAttention;
    @DatabaseField
    public boolean isShared;
}
