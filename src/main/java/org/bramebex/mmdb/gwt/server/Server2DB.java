/*
 * Answers every GET with the JSON of a Database from DBJoinServiceImpl.getDatabaseInfo, keyed by
 * the Ensembl URL. That method connects with its own fixed settings and uses the URL only as a
 * cache key. If it fails, an empty Database named Ensembl is written.
 */
package org.bramebex.mmdb.gwt.server;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.bramebex.mmdb.gwt.client.bean.Database;

public class Server2DB extends HttpServlet{
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		Database db = DBJoinServiceImpl.getDatabaseInfo("jdbc:mysql://ensembldb.ensembl.org/anopheles_gambiae_core_46_3i", "Ensembl");
	
		resp.setContentType("text/plain");
		resp.getWriter().append(db.toJSON());
	}
}
