/*
 * Declares GWT remote calls: show returns a String for a named table, and the others return
 * database and table beans.
 */
package org.bramebex.mmdb.gwt.client;

import com.google.gwt.user.client.rpc.RemoteService;

import org.bramebex.mmdb.gwt.client.bean.DatabaseResource;
import org.bramebex.mmdb.gwt.client.bean.Table;

public interface DBJoinService extends RemoteService
{
	String show(String database, String table);

	DatabaseResource getDatabaseInfo();

	Table getTableInfo(String tableName);
}
