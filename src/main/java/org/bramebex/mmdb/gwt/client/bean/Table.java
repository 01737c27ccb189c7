package org.bramebex.mmdb.gwt.client.bean;

import java.util.ArrayList;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A table by name with the names and types of its columns.
 */
public class Table implements IsSerializable
{
	private String name;
	private ArrayList columnNameList = new ArrayList();
	private ArrayList columnTypeList = new ArrayList();

	/**
	 * GWT serialization needs this no-argument constructor to rebuild a Table.
	 */
	public Table()
	{
	}

	public Table(String name)
	{
		this.name = name;
	}

	/**
	 * The given list replaces the current one, so the caller's later changes show here.
	 */
	public void setColumnNameList(ArrayList columnNameList)
	{
		this.columnNameList = columnNameList;
	}

	public void setColumnTypeList(ArrayList columnTypeList)
	{
		this.columnTypeList = columnTypeList;
	}
}
