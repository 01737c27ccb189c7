/*
 * Starts one embedded Jetty with src/main/webapp for the whole class, then drives its servlets
 * over HTTP with plain GETs and hand-built GWT RPC POSTs. Before the server starts, a table
 * mmdb_test is created in go_latest and JDBC URLs are set as system properties. The tests share
 * the static server, its base URL and the MariaDB data. Each DBJoinService test calls
 * getDatabaseInfo before show or getTableInfo.
 */
package org.bramebex.mmdb.gwt.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.servlet.ServletException;

import org.bramebex.mmdb.gwt.server.servlet.DBCatalogServlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the jobs through src/main/webapp in an embedded Jetty, against the MariaDB stand-in that
 * stubs/mariadb.sql loads on localhost.
 */
public class WebappTest
{
	private static Server server;
	/**
	 * Root URL of the running webapp, always ending in "/", set once in start.
	 */
	private static String base;

	@BeforeClass
	public static void start() throws Exception
	{
		// as MariaDB's root, before the webapp caches the GO tables
		assertEquals(0, new ProcessBuilder("mysql", "go_latest", "-e", "DROP TABLE IF EXISTS mmdb_test;"
				+ " CREATE TABLE mmdb_test (test_id INT, test_label VARCHAR(20)); INSERT INTO mmdb_test VALUES (7, 'first row');")
				.inheritIO().start().waitFor());
		// The server is created and started only after both properties are set.
		System.setProperty("mmdb.go.url", "jdbc:mysql://localhost:3306/go_latest?useSSL=false");
		System.setProperty("mmdb.ensembl.url", "jdbc:mysql://localhost:3306/anopheles_gambiae_core_46_3i?useSSL=false");
		// Port 0 lets the OS pick a free port, which is read back from the first connector when
		// base is built.
		server = new Server(0);
		// Adds Jetty's env and plus configurations after FragmentConfiguration so the webapp's
		// JNDI resources get bound, such as the data source DBCatalogServlet needs.
		Configuration.ClassList.setServerDefault(server).addAfter("org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration", "org.eclipse.jetty.plus.webapp.PlusConfiguration");
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	private static String send(HttpRequest.Builder request, int status) throws Exception
	{
		HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
		// The body is the failure message, so a wrong status shows what the server answered.
		assertEquals(response.body(), status, response.statusCode());
		return response.body();
	}

	private static String get(String path) throws Exception
	{
		return send(HttpRequest.newBuilder(URI.create(base + path)), 200);
	}

	/**
	 * Calls a method of a service with String arguments in GWT's RPC wire format, version 7.
	 */
	private static String rpc(String path, String service, String method, String... args) throws Exception
	{
		return rpc(200, path, service, method, args);
	}

	/**
	 * Builds the string table, then the references into it, one-based. For
	 * show("go_latest","term") the table is module base, strong name "0", service interface,
	 * method, java.lang.String, then the two arguments, which is 7 strings. The references are
	 * "1|2|3|4|2|5|5|6|7|": header refs, argument count, one type ref per argument, then the
	 * values.
	 */
	private static String rpc(int status, String path, String service, String method, String... args) throws Exception
	{
		StringBuilder strings = new StringBuilder(base + "mmdb/|0|org.bramebex.mmdb.gwt.client." + service + "|" + method + "|java.lang.String|");
		StringBuilder refs = new StringBuilder("1|2|3|4|" + args.length + "|" + "5|".repeat(args.length));
		for (int i = 0; i < args.length; i++) {
			strings.append(args[i]).append('|');
			refs.append(6 + i).append('|');
		}
		// The leading "7|0|" is the wire version and flags, followed by the string table's size.
		String payload = "7|0|" + (5 + args.length) + "|" + strings + refs;
		return send(HttpRequest.newBuilder(URI.create(base + path)).POST(HttpRequest.BodyPublishers.ofString(payload))
				.header("Content-Type", "text/x-gwt-rpc; charset=utf-8").header("X-GWT-Permutation", "test"), status);
	}

	@Test
	public void getHelloAnswersHello() throws Exception
	{
		// Reply: reference 1 into the string table ["hello"], flags 0, version 7.
		assertEquals("//OK[1,[\"hello\"],0,7]", rpc("mmdb/hello", "MMDBService", "getHello"));
	}

	@Test
	public void server2dbAnswersDatabaseAsJson() throws Exception
	{
		assertTrue(get("server2db"), get("server2db").matches("\\{\"name\":\"Ensembl\",\"tables\":\\[.*\"term2term\".*\\]\\}"));
	}

	@Test
	public void getDatabaseInfoListsEachTableOnce() throws Exception
	{
		String first = rpc("mmdb/dbjoin", "DBJoinService", "getDatabaseInfo");
		assertTrue(first, first.contains("\"mmdb_test\"") && first.contains("\"term2term\""));
		// A show between two listings must leave the second listing identical to the first.
		rpc("mmdb/dbjoin", "DBJoinService", "show", "go_latest", "term");
		assertEquals(first, rpc("mmdb/dbjoin", "DBJoinService", "getDatabaseInfo"));
	}

	@Test
	public void showAnswersTableThenFailsForMissingTable() throws Exception
	{
		rpc("mmdb/dbjoin", "DBJoinService", "getDatabaseInfo");
		String page = rpc("mmdb/dbjoin", "DBJoinService", "show", "go_latest", "mmdb_test");
		for (String part : new String[] { "first row", "test_label", "term2term", "table: seq_region has the columns", "49364325" })
			assertTrue(part, page.contains(part));
		// An unknown table must make the call fail with status 500.
		rpc(500, "mmdb/dbjoin", "DBJoinService", "show", "go_latest", "no_such_table");
	}

	@Test
	public void concurrentShowsAnswerTheirOwnTables() throws Exception
	{
		rpc("mmdb/dbjoin", "DBJoinService", "getDatabaseInfo");
		List<Callable<Boolean>> shows = new ArrayList<>();
		// Twenty calls on ten threads alternate between term and mmdb_test. Each page must name
		// its own table's column and not the other table's, so state leaking between concurrent
		// requests fails the test.
		for (int i = 0; i < 20; i++) {
			String[] table = i % 2 == 0 ? new String[] { "term", "term_type", "test_label" } : new String[] { "mmdb_test", "test_label", "term_type" };
			shows.add(() -> {
				String page = rpc("mmdb/dbjoin", "DBJoinService", "show", "go_latest", table[0]);
				return page.contains(table[1]) && !page.contains(table[2]);
			});
		}
		for (Future<Boolean> show : Executors.newFixedThreadPool(10).invokeAll(shows))
			assertTrue(show.get());
	}

	@Test
	public void getTableInfoGivesColumnsOfLastShownTableAlone() throws Exception
	{
		rpc("mmdb/dbjoin", "DBJoinService", "getDatabaseInfo");
		rpc("mmdb/dbjoin", "DBJoinService", "show", "go_latest", "mmdb_test");
		rpc("mmdb/dbjoin", "DBJoinService", "show", "go_latest", "term");
		// After showing mmdb_test and then term, the info for term must hold term's column and
		// none of mmdb_test's.
		String info = rpc("mmdb/dbjoin", "DBJoinService", "getTableInfo", "term");
		assertTrue(info, info.contains("term_type"));
		assertFalse(info, info.contains("test_label"));
	}

	@Test
	public void server1dbListsSailorsOfTheFile() throws Exception
	{
		File file = File.createTempFile("s1db", ".db");
		file.deleteOnExit();
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + file)) {
			conn.createStatement().executeUpdate("CREATE TABLE Sailors (sid INTEGER, sname TEXT, rating INTEGER, age INTEGER)");
			// Rows go in as sid 2, then sid 1, but the expected JSON lists sid 1 first, so
			// server1db must order by sid.
			conn.createStatement().executeUpdate("INSERT INTO Sailors VALUES (2, 'Horatio', 7, 35), (1, 'Andy', 8, 25)");
		}
		// Set after the server has started, so server1db must read the property when the request
		// arrives.
		System.setProperty("mmdb.s1db", file.getPath());
		assertEquals("[{\"sid\":1,\"sname\":\"Andy\",\"rating\":8,\"age\":25},{\"sid\":2,\"sname\":\"Horatio\",\"rating\":7,\"age\":35}]",
				get("server1db"));
	}

	@Test
	public void catalogOffersServerDatabaseAndTables() throws Exception
	{
		String page = get("catalog");
		for (String part : new String[] { "<option>jdbc:mysql://localhost:3306/anopheles_gambiae_core_46_3i", "<option>anopheles_gambiae_core_46_3i</option>", "<option>seq_region</option>" })
			assertTrue(page, page.contains(part));
	}

	@Test(expected = ServletException.class)
	public void catalogFailsInitWithoutItsDataSource() throws Exception
	{
		// outside the webapp, where jdbc/anopheles_gambiae_core_46_3i is not bound
		new DBCatalogServlet().init();
	}
}
