/*
 * Names the Childs table and its twelve columns in one place, so the insert, query, update and
 * delete statements in ChildDaoImpl all use the same spelling as the copied database file.
 */
package com.privaro.school.dang.db;

public class DBCon {

	public static final String CHILDID = "childid";
	public static final String CHILDNUM = "childnum";
	public static final String CHILDNAME = "childname";
	public static final String CHILDSEX = "childsex";
	public static final String CLASSID = "classid";
	public static final String CLASSNAME = "classname";
	public static final String SCHOOLID = "schoolid";
	public static final String REANNUM = "reannum";
	public static final String WATCHNUM = "watchnum";
	public static final String PROID = "proid";
	public static final String CITYID = "cityid";
	public static final String AREAID = "areaid";
	public static final String CHILD_TABLE = "Childs";
}
