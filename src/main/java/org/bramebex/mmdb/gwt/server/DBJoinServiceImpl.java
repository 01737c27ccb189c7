package org.bramebex.mmdb.gwt.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.bramebex.mmdb.gwt.client.DBJoinService;
import org.bramebex.mmdb.gwt.client.bean.Database;
import org.bramebex.mmdb.gwt.client.bean.DatabaseResource;
import org.bramebex.mmdb.gwt.client.bean.Table;
import org.xerial.util.log.Logger;

public class DBJoinServiceImpl extends RemoteServiceServlet implements DBJoinService 

{
	private static Logger _logger = Logger.getLogger(DBJoinServiceImpl.class);
	
	private static final long serialVersionUID = 1L;	
	private String result = null;
	private String dbInfo = "";
	
	static Connection conn = null;
    static Statement stat = null;
    ResultSet rs = null;
   	static int tableCount = 0;
    static DatabaseMetaData dbMeta = null;
    static ResultSetMetaData metaData = null;
    static ArrayList tableNameList = new ArrayList();
	static ArrayList columnNameList = new ArrayList();
	ArrayList columnTypeList = new ArrayList();
	
	private static HashMap<String, Database> databaseTable = new HashMap<String, Database>();
	private static HashMap<String,Table> tableColumn=  new HashMap<String,Table>();
	
	
	/**
	 * Returns the cached Database for jdbcAddress when present, so only the first call per key
	 * touches the database. Failures are logged and yield an empty Database that is not cached, so
	 * the next call retries. Calls hold the class lock, as show() does while it reads the shared fields.
	 */
	public static synchronized Database getDatabaseInfo(String jdbcAddress, String databaseName){
		if(databaseTable.containsKey(jdbcAddress))
			return databaseTable.get(jdbcAddress);
		
		// the connection settings are fixed; jdbcAddress only serves as the cache key
		String driverClass = "com.mysql.jdbc.Driver";
		String url = System.getProperty("mmdb.go.url", "jdbc:mysql://mysql.ebi.ac.uk:4085/go_latest");
		String user = "go_select";
		String password = "<password>";

		try {
			DBAccess dbaccess = new DBAccess(driverClass, url, user, password);		
			// Replaces the shared static connection, statement and metadata that show() later
			// reuses, so show() depends on a prior successful call here. The replaced connection is closed.
			Connection previous = conn;
			conn = dbaccess.getConnection();
	        stat = conn.createStatement();
	        dbMeta = conn.getMetaData();
	        ResultSet dbrs = dbMeta.getTables(null, null, "%", null);
	        
	        Database db = new Database(databaseName);
	        while (dbrs.next()) { 
		       db.addTable(dbrs.getString(3));
	   		   // Table names also pile up in the static list on every uncached call, so it can
	   		   // hold duplicates across keys.
	   		   tableNameList.add(dbrs.getString(3));
		    }
	        databaseTable.put(jdbcAddress, db);
	        dbrs.close();
	        if (previous != null)
	        	previous.close();
	        return db;
		} catch (SQLException e) {
			_logger.error(e);
		} catch (Exception e) {
			_logger.error(e);
		}
		
		return new Database(databaseName);
	}
	
	
	/**
	 * Builds an HTML page: the first ten rows of the table, its column names and types, the list
	 * of all tables, then the Ensembl output. Any exception fails the call. Calls are serialized on
	 * the class lock, as they share the fields of this class.
	 */
	public String show(String database, String table)
	{
		synchronized (DBJoinServiceImpl.class) {
			try {
		        // Fetched before the query so dbInfoShow can list the tables; this needs dbMeta set by
		        // getDatabaseInfo.
		        ResultSet dbrs = dbMeta.getTables(null, null, "%", null);
	        
		        /* to get the table information of multiple databases and the correspond column information of each tables */
	        
				String ensemblresult = EnsemblAccess.getData();
				_logger.trace("after getconnection");
			
				_logger.trace("after getconnection table :" + table);
			
				// quote the table name as an identifier so it cannot inject SQL
				rs = stat.executeQuery("select * from `" + String.valueOf(table).replace("`", "``") + "` limit 10 ;");
				// Column indexes are 1-based in JDBC, so the arrays below are sized one larger and
				// slot 0 stays unused.
				metaData = rs.getMetaData();
			
				int ColumnCount = metaData.getColumnCount();
				String[] ColumnName = new String[ColumnCount + 1];
				String[] ColumnType = new String[ColumnCount + 1];
				int rowCount = 0;
			
				for (int i = 1; i <= ColumnCount; i++) {
					ColumnName[i] = metaData.getColumnName(i); //get the column name		
					ColumnType[i] = metaData.getColumnTypeName(i); // get the column type					
				}
				
				result = "<table border = \"1\">\n";
				columnTypeList.clear();
				columnNameList.clear();
			
				for (int i = 1; i <= ColumnCount; i++) {
					result += "<th>" + escapeHtml(ColumnName[i]) + "</th>";
					columnTypeList.add(ColumnType[i]);
					columnNameList.add(ColumnName[i]);
				}				

				result += "\n";
			
				while (rs.next())
				{
					rowCount++;
					result += "<tr>";
				
					for (int i = 1; i <= ColumnCount; i++) {					
						result += "<td>" + escapeHtml(rs.getObject(i)) + "</td>";						
					}
					
					result += "</tr>\n";
				}
			
				result += "</table>";
				result += "row count : " + rowCount + "</br>";
				result += "table: " + escapeHtml(table) + " has the columns as follows:</br>";
				result += "<table border = \"1\">\n";
				result += "<th>columnName</th><th>columnType</th>\n";
			
			
				for (int i = 1; i <= ColumnCount; i++) {
					result += "<tr>\n";
					result += "<td>" + escapeHtml(ColumnName[i]) + "</td>";
					result += "<td>" + escapeHtml(ColumnType[i]) + "</td>";
					result += "</tr>\n";
				}				

				result += "</table></br>";
			
		        result += dbInfoShow(dbrs);
	        
		        result += ensemblresult;
	        
		        getTableInfo(table);
	        
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return result;
		}
	}	
		
	
	public void destroy() {
		try {
			if (conn != null)
				conn.close();
		} catch (Exception ignore) {
		}
	}
	
	
	public DatabaseResource getDatabaseInfo() {
	
		DatabaseResource dbResource = new DatabaseResource();
		String jdbcAddress = "jdbc:mysql://mysql.ebi.ac.uk:4085/go_latest";
		Database db1 = getDatabaseInfo(jdbcAddress,"go_select");
	            
        // Indexes 1 to tableCount, skipping index 0; tableCount grows only in dbInfoShow, so
        // before any show() call this loop does nothing. The cached db1 holds every table already.
        for(int i=1;i<= tableCount ; i++ ) 
        {
        	_logger.trace("table: " + tableNameList.get(i));
        	
       		
        }
        
        _logger.debug("db1:" + db1.toJSON());
        	
		
		Database db2 = new Database("S2db");
		dbResource.addDatabase(db1);
		dbResource.addDatabase(db2);
		
		return dbResource;
	
	}
	
	
	public Table getTableInfo(String tableName) {
	
		Table table = new Table(tableName);
		synchronized (DBJoinServiceImpl.class) {
			table.setColumnNameList(new ArrayList(columnNameList));
			table.setColumnTypeList(new ArrayList(columnTypeList));
		}
		
		return table;
	} 
	
			
	/**
	 * Escapes the five HTML-special characters; null becomes the text "null".
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Consumes the result set to its end, numbering rows from 1, and also bumps the static
	 * tableCount and appends to tableNameList for each table.
	 */
	public String dbInfoShow(ResultSet dbrs) throws SQLException {
        dbInfo = "The database has the tables as follows:</br> ";
		dbInfo += "<table border = \"1\">\n";
		dbInfo += "<th>TableID</th><th>TableName</th>\n";
		int i = 0;
        
		while (dbrs.next()) {
			tableCount++;
			i++;
			dbInfo += "<tr>";
			dbInfo += "<td>" + i + "</td>";
			dbInfo += "<td>" + escapeHtml(dbrs.getString(3)) + "</td>";
			dbInfo += "</tr>\n";			
			tableNameList.add(dbrs.getString(3));
		}
			
		dbInfo += "</table></br>";
	
		return dbInfo;
	
	     
	}
	 

}
