package org.bramebex.mmdb.gwt.server;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens connections to one database with one account.
 */
public class DBAccess
{
	private String driverClass;
	private String url;
	private String user;
	private String password;

	public DBAccess(String driverClass, String url, String user, String password)
	{
		this.driverClass = driverClass;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * Loads the driver and returns a new connection to url.
	 */
	public Connection getConnection() throws Exception
	{
		// Loading the driver class registers it with DriverManager before the connect call.
		Class.forName(driverClass);
		// Each call opens a new connection, which the caller must close.
		return DriverManager.getConnection(url, user, password);
	}
}
