package eu.braneto.veem.policyengine.server;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs the engine's main in its own JVM on a PE_LOCATION of its own (or, with a null pe.conf, on
 * one that is there already), against the stand-in core
 * (stubs/one_core.py) serving a database built from the stand-in's schema and the given rows.
 */
class EngineHarness implements AutoCloseable {

	final File home;
	final File db;
	private final List<Process> processes = new ArrayList<Process>();

	EngineHarness(File home, String peConf, String rows) throws Exception {
		this.home = home;
		if (peConf == null) {
			this.db = null;
			return;
		}
		this.db = new File(home, "one.db");
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		new File(home, "conf").mkdirs();
		new File(home, "log").mkdirs();
		new File(home, "policies").mkdirs();
		write("conf/pe.conf", "pe_optimization_cycle_timeout=1\n" + peConf);
		write("conf/veem.conf", "veem_core_location=http://127.0.0.1:" + port + "/RPC2\nveem_db_location=" + db + "\n");
		write("one_auth", "oneadmin:secret\n");
		write("rows.sql", rows);
		if (rows != null) {
			ProcessBuilder core = new ProcessBuilder("python3", "stubs/one_core.py", db.getPath(), String.valueOf(port),
					"stubs/one_schema.sql", new File(home, "rows.sql").getPath());
			start(core.redirectErrorStream(true).redirectOutput(new File(home, "core.out")));
			waitFor("core.out", "serving", 10);
		}
	}

	private void write(String name, String text) throws IOException {
		if (text != null)
			Files.write(new File(home, name).toPath(), text.getBytes());
	}

	private void start(ProcessBuilder pb) throws IOException {
		processes.add(pb.start());
	}

	/** Starts PolicyEngine main with the given arguments, as java -jar does. */
	Process startEngine(String... args) throws IOException {
		List<String> tail = new ArrayList<String>();
		tail.add(PolicyEngine.class.getName());
		tail.addAll(Arrays.asList(args));
		return java("engine.out", tail.toArray(new String[0]));
	}

	/** Starts a JVM on this PE_LOCATION with the tests' class path; it writes to the output file. */
	Process java(String output, String... tail) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.addAll(Arrays.asList(tail));
		ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File(home, output));
		Map<String, String> env = pb.environment();
		env.put("PE_LOCATION", home.getPath());
		env.put("ONE_LOCATION", home.getPath());
		env.put("ONE_AUTH", new File(home, "one_auth").getPath());
		start(pb);
		return processes.get(processes.size() - 1);
	}

	String read(String name) throws IOException {
		File f = new File(home, name);
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
	}

	/** Waits until the file holds text, or the seconds have passed; tells which. */
	boolean waitFor(String name, String text, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10; i++) {
			if (read(name).contains(text))
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	/** The rows of a query on the stand-in's database, each as "col1,col2,...". */
	List<String> query(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		Class.forName("org.sqlite.JDBC");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); Statement s = c.createStatement();
				ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i > 1 ? "," : "").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** Waits until the query gives the number of rows, or the seconds have passed. */
	List<String> waitForRows(String sql, int count, int seconds) throws Exception {
		List<String> rows = query(sql);
		for (int i = 0; i < seconds * 10 && rows.size() < count; i++) {
			Thread.sleep(100);
			rows = query(sql);
		}
		return rows;
	}

	public void close() {
		for (Process p : processes)
			p.destroyForcibly();
	}
}
