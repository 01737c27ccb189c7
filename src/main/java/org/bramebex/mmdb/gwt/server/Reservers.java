/*
 * Declares four private fields and no constructors or methods.
 */
package org.bramebex.mmdb.gwt.server;

public class Reservers 
{
	private int sid;
	private int bid;
	private String day;
	private String rname;
	
}
