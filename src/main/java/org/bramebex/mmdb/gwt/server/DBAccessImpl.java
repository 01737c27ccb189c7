/*
 * Holds no state and has only an empty no-argument constructor.
 */
package org.bramebex.mmdb.gwt.server;

public class DBAccessImpl

{
	
	public DBAccessImpl()
	{
		
	}
	
}
