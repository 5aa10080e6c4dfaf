/*
 * ORMLite entity for the tb_user table with a database-generated id and a user name.
 */
package com.syrinor.bbcloud.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_user")
public class User {
    @DatabaseField(generatedId = true)
    public int user_id;
    @DatabaseField
    public String user_name;
}
