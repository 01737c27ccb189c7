/*
 * Serves an HTML form whose three drop-downs list the database URL, the current catalog and the
 * table names reported by a JNDI-bound connection pool. init resolves the pool once and stores it
 * in a field that every GET reuses. doGet gathers the metadata over a fresh connection, closes it,
 * and only then writes the page.
 */
package org.bramebex.mmdb.gwt.server.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

public class DBCatalogServlet extends HttpServlet {
	/**
	 * Set in init and only read afterwards, so concurrent requests share it; each request borrows
	 * its own connection.
	 */
	DataSource pool;

	public void init() throws ServletException {
	Context env = null;
	try {
		env = (Context)new InitialContext()
		.lookup("java:comp/env");
		pool = (DataSource)env.lookup("jdbc/anopheles_gambiae_core_46_3i");
		
		// Turning a null lookup into a ServletException makes init fail, so the container does not
		// put the servlet into service.
		if(pool == null) {
			throw new ServletException("'anopheles_gambiae_core_46_3i' is an unknown DataSource");
		}  
	} catch(NamingException ne) {
		throw new ServletException(ne);
		}
	}
	
	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException
	{
		Connection conn = null;
		Statement stat = null;
		DatabaseMetaData dbMeta = null;
		String serverName = null;
		String catalog = null;
		StringBuilder tableOptions = new StringBuilder();
		
		resp.setContentType("text/html;charset = utf-8");
		PrintWriter resultstring = resp.getWriter();
		
		try {
			// The connection is opened with fixed credentials rather than the pool's defaults.
			conn = pool.getConnection("anonymous","");
			stat = conn.createStatement();
			dbMeta = conn.getMetaData();
			serverName = dbMeta.getURL();
			catalog = conn.getCatalog();
			ResultSet dbrs = dbMeta.getTables(null, null, "%", null);
			// column 3 of getTables holds the table name
			while(dbrs.next()) {
				String tableName = dbrs.getString(3);
				// Each row adds one option, so the table list keeps the order getTables returns.
				tableOptions.append("<option>" + tableName + "</option>");
					}
		} catch (Exception e) {
			// Only the message is kept, not the original exception as a cause.
			throw new ServletException(e.getMessage());
		} finally {
			// This runs whether or not the metadata calls failed; errors while closing are
			// ignored.
			try {
				if (stat != null)
					stat.close();
				if (conn != null)
					conn.close();
			} catch(SQLException sqle) {
			}
		}
		
		// If the try block threw, control never reaches here, so no HTML is written.
		resultstring.println("<html>");
		resultstring.println("<title>Multple Database Browser</title>");
		resultstring.println("<link rel=\"StyleSheet\" href=\"../styles/\" type=\"text/css\">");
		resultstring.println("<body>");
		resultstring.println("<h2>Multple Database Browser</h2>");
		
		resultstring.println("<p>Please select the server");

		resultstring.println("<form>");
		resultstring.println("<SELECT name='servername'>");
		// This list always holds exactly one option, the JDBC URL.
		resultstring.println("<option>" + serverName + "</option></SELECT>");

		resultstring.println("<SELECT name='dbname'>");
		resultstring.println("<option>" + catalog + "</option></SELECT>");

		resultstring.println("<SELECT name='tablename'>");
		resultstring.println(tableOptions + "</SELECT>");
		resultstring.println("<input Type = 'SUBMIT' value = 'Submit'>");
		resultstring.println("</form>");
		
		resultstring.println("</body>");
		resultstring.println("</html>");
		resultstring.close();

	}
}
