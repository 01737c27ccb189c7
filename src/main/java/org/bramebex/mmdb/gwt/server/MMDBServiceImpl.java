package org.bramebex.mmdb.gwt.server;

import org.bramebex.mmdb.gwt.client.MMDBService;

public class MMDBServiceImpl implements MMDBService 

{
	
	/**
	 * Returns the constant string "hello".
	 */
	public String getHello() {
	    return "hello";
	}

}
