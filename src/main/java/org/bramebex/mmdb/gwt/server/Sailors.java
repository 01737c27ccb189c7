/*
 * Holds one row set field by field and writes it as a JSON object, with the name quoted through
 * Database.quote and the three ints as bare numbers.
 */
package org.bramebex.mmdb.gwt.server;

import org.bramebex.mmdb.gwt.client.bean.Database;

/**
 * A row of the Sailors table.
 */
public class Sailors
{
	private int sid;
	private String sname;
	private int age;
	private int rating;

	public void setID(int sid)
	{
		this.sid = sid;
	}

	public void setSname(String sname)
	{
		this.sname = sname;
	}

	public void setAge(int age)
	{
		this.age = age;
	}

	public void setRating(int rating)
	{
		this.rating = rating;
	}

	/**
	 * Returns {"sid":..., "sname":..., "rating":..., "age":...}.
	 */
	public String toJSON()
	{
		// Keys come out as sid, sname, rating, age, not in setter order; an unset sname is written
		// as null.
		return "{\"sid\":" + sid + ",\"sname\":" + Database.quote(sname) + ",\"rating\":" + rating + ",\"age\":" + age + "}";
	}
}
