/*
 * GWT RPC servlet for MMDBService whose one method returns the fixed string "hello".
 */
package org.bramebex.mmdb.gwt.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import org.bramebex.mmdb.gwt.client.MMDBService;

public class MMDBServiceImpl extends RemoteServiceServlet implements MMDBService 

{
	
	public String getHello() {
	    return "hello";
	}

}
