/*
 * Opens a new MySQL connection on each call, reads every row of seq_region, and renders the rows
 * and then a column name and type table as one HTML string. The URL comes from the system property
 * mmdb.ensembl.url, with a built-in default. Nothing is shared between calls except the logger. On
 * any failure the exception is printed and whatever HTML was built so far is returned, which may
 * be empty or a partly open table.
 */
package org.bramebex.mmdb.gwt.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import org.xerial.util.log.Logger;

public class EnsemblAccess 
{
	 public static Logger _logger = Logger.getLogger(EnsemblAccess.class);

	 public static String getData() 
	 {
	  String table = "seq_region";
	  StringBuilder result = new StringBuilder();
	  Connection conn = null;
	  
	  try {
	   // Loads the MySQL driver class so DriverManager can find it for the URL below.
	   Class.forName("com.mysql.jdbc.Driver").newInstance();	   
	   conn = DriverManager.getConnection(System.getProperty("mmdb.ensembl.url", "jdbc:mysql://ensembldb.ensembl.org/anopheles_gambiae_core_46_3i"), "anonymous", "");
	   Statement stat = conn.createStatement();
	   _logger.trace("after getconnection");
	   ResultSet rs = stat.executeQuery("select * from seq_region ;");
	   ResultSetMetaData metaData = rs.getMetaData();
	   int rowCount = 0;
	   
	   int ColumnCount = metaData.getColumnCount();
	   _logger.trace("column count:" + ColumnCount);
	   // Sized one larger so the indexes match JDBC's 1-based columns; for 3 columns the length is
	   // 4, slots 1 to 3 are filled and slot 0 stays null.
	   String[] ColumnName = new String[ColumnCount + 1];
	   String[] ColumnType = new String[ColumnCount + 1];
	   
	   for(int i = 1; i <= ColumnCount; i++) 
	   {
	    ColumnName[i] = metaData.getColumnName(i);
	    ColumnType[i] = metaData.getColumnTypeName(i);
	   }
	   
	   result.append("<table border = \"1\">\n");
	   
	   for(int i = 1; i <= ColumnCount; i++)
	    result.append("<th>" + ColumnName[i] + "</th>");
	   
	   result.append("\n");
	   
	   while(rs.next()) 
	   {
	    rowCount++;
	    result.append("<tr>");
	    
	    for(int i = 1; i <= ColumnCount; i++)
	     result.append("<td>" + rs.getObject(i) + "</td>");
	    
	    result.append("</tr>\n");
	   }
	   
	   result.append("</table>");
	   
	   result.append("row count : " + rowCount + "</br>");
	   
	   result.append("table: " + table + " has the columns as follows:</br>");
	   result.append("<table border = \"1\">\n");
	   result.append("<th>columnName</th><th>columnType</th>\n");
	   
	   for (int i = 1; i <= ColumnCount; i++)
	   {
	    result.append("<tr>\n");
	    result.append("<td>" + ColumnName[i] + "</td>");
	    result.append("<td>" + ColumnType[i] + "</td>");
	    result.append("</tr>\n");
	   }
	   
	   result.append("</table>\n");
	   rs.close();
	   stat.close();
	   // The finally block closes the connection again, which JDBC treats as a no-op once it is
	   // closed.
	   conn.close();
	  }
	  catch (Exception e) {
	   e.printStackTrace();
	  }
	  finally {
	   // closing the connection also closes its statement and result set when an exception came first
	   try {
	    if (conn != null)
	     conn.close();
	   } catch (Exception ignore) {
	   }
	  }
	 return result.toString();
	 }
}
