package org.bramebex.mmdb.gwt.client.bean;

import java.util.ArrayList;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A database by name with the names of its tables.
 */
public class Database implements IsSerializable
{
	private String name;
	private ArrayList<String> tables = new ArrayList<String>();

	public Database(String name)
	{
		this.name = name;
	}

	public void addTable(String tableName)
	{
		tables.add(tableName);
	}

	/**
	 * Returns {"name":..., "tables":[...]}.
	 */
	public String toJSON()
	{
		StringBuilder json = new StringBuilder("{\"name\":" + quote(name) + ",\"tables\":[");
		// A comma goes only between entries: tables a and b give ["a","b"], and no tables give [].
		for (int i = 0; i < tables.size(); i++)
			json.append(i == 0 ? "" : ",").append(quote(tables.get(i)));
		return json.append("]}").toString();
	}

	/**
	 * Returns value as a JSON string, or null.
	 */
	public static String quote(String value)
	{
		// Backslashes are doubled before quotes are escaped, so a"b gives "a\"b"; in the other
		// order the added backslash would be doubled too.
		return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
