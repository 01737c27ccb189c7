/*
 * Declares one GWT remote call that takes no arguments and returns a String.
 */
package org.bramebex.mmdb.gwt.client;

import com.google.gwt.user.client.rpc.RemoteService;

public interface MMDBService extends RemoteService
{
	String getHello();
}
