/*
 * Collects Database beans in a GWT-serializable list, in the order they were added and keeping
 * duplicates, so that DBJoinService.getDatabaseInfo can return them.
 */
package org.bramebex.mmdb.gwt.client.bean;

import java.util.ArrayList;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The databases that the browser offers.
 */
public class DatabaseResource implements IsSerializable
{
	private ArrayList<Database> databases = new ArrayList<Database>();

	public void addDatabase(Database database)
	{
		databases.add(database);
	}
}
