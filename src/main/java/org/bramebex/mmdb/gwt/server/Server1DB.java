/*
 * Each GET runs the whole cycle: load the SQLite driver, query, map each row to a Sailors bean,
 * store the list, close resources, then write the stored list as a JSON array. The list is read
 * back from the field after the database work, so a failed load still answers with the previous
 * list.
 */
package org.bramebex.mmdb.gwt.server;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Loads every sailor from a local SQLite file on each GET and keeps the latest list in a servlet
 * field shared by all requests, then answers that list as JSON. The setting mmdb.s1db names the file.
 */
public class Server1DB extends HttpServlet {

	private List sailorList = new ArrayList();
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		Connection conn = null;
		Statement stat = null;
		ResultSet rs = null;

		try {
			Class.forName("org.sqlite.JDBC");
			conn = DriverManager.getConnection("jdbc:sqlite:" + System.getProperty("mmdb.s1db", "/c:/sqlite/s1db.db"));
			stat = conn.createStatement();			
			// Grouping by sid returns one row per sid.
			rs = stat.executeQuery("select * from Sailors group by sid;");
						
			List list = new ArrayList();
			
			while(rs.next())
			{
				Sailors sailors = new Sailors();
				sailors.setID(rs.getInt("sid"));
				sailors.setSname(rs.getString("sname"));
				sailors.setAge(rs.getInt("age"));
				sailors.setRating(rs.getInt("rating"));
				list.add(sailors);
			}
			
			// Assigned only after every row is mapped, so an SQLException mid-read leaves the
			// previous list in place.
			sailorList = list;
			
			rs.close();
			conn.close();
		
		} catch (SQLException e) {
			
			// The finally block still closes resources, but no JSON is written because the
			// exception leaves doGet.
			throw new ServletException(e);
		
		} catch (ClassNotFoundException x) {
			
			// A missing driver is only printed; the method goes on and writes the list stored
			// earlier, which is "[]" before any successful load.
			x.printStackTrace();
		
		} finally {
		
			if (rs != null)
				try {
					rs.close();
					rs = null;
				} catch (SQLException ignore) {
				}
			
			if (stat != null)
				try {
					stat.close();
					stat = null;
				} catch (SQLException ignore) {
				}
			
			if (conn != null)
				try {
					conn.close();
					conn = null;
				} catch (SQLException ignore) {
				}
		}

		resp.setContentType("text/plain");
		StringBuilder json = new StringBuilder("[");
		// A comma precedes each element except the first, since the builder grows past "[" only
		// after one is added; two sailors give "[a,b]".
		for (Object sailors : sailorList)
			json.append(json.length() > 1 ? "," : "").append(((Sailors) sailors).toJSON());
		resp.getWriter().append(json.append("]"));
	}

	public List getSailorList() {
		return sailorList;
	}

	public void setSailorList(List sailorList) {
		this.sailorList = sailorList;
	}

}
