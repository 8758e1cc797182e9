// Stand-in for the SSO server ("apphub"/"bam") that ApphubSdk calls; not the real server.
// It answers isAlive.jsp, isTokenValid and attributesapi from stubs/sso-data.properties; the login and logout pages are not served.
// Run from the project's root: java stubs/SsoStandIn.java PORT (0 takes a free port); it prints the port it listens on.
// Runs reach it through Java's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SsoStandIn {

	static final Properties DATA=new Properties();

	public static void main(String[] args) throws IOException {
		try(Reader in=Files.newBufferedReader(Paths.get("stubs/sso-data.properties"))){
			DATA.load(in);
		}
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/cert/isAlive.jsp", ex -> reply(ex, "alive"));
		server.createContext("/cert/identity/json/isTokenValid", ex -> reply(ex, "{\"boolean\":"+!user(query(ex).get("tokenid")).isEmpty()+"}"));
		server.createContext("/cert/identity/json/attributesapi", ex -> reply(ex, attributes(query(ex))));
		server.start();
		System.out.println(server.getAddress().getPort());
	}

	/** the attributes of the user that holds token: empty when no user does */
	static Map<String, String> user(String token){
		Map<String, String> attributes=new HashMap<>();
		for (String key : DATA.stringPropertyNames()) {
			if(key.startsWith(token+".")){
				attributes.put(key.substring(token.length()+1), DATA.getProperty(key));
			}
		}
		return attributes;
	}

	static String attributes(Map<String, String> query){
		Map<String, String> user=user(query.get("tokenid"));
		if(!DATA.getProperty("app_id").equals(query.get("app_id"))||!DATA.getProperty("app_key").equals(query.get("app_key"))||user.isEmpty()){
			return "{\"exception\":\"unknown application, key or token\"}";
		}
		String names=query.getOrDefault("attributenames", "");
		List<String> wanted=Arrays.asList(names.split(","));
		StringJoiner json=new StringJoiner(",", "{\"attributes\":[", "]}");
		user.forEach((name, value) -> {
			if(names.isEmpty()||wanted.contains(name)){
				if(name.endsWith("Role")){
					value=Base64.getEncoder().encodeToString(value.getBytes(UTF_8));
				}
				json.add("{\"name\":\""+name+"\",\"values\":[\""+value+"\"]}");
			}
		});
		return json.toString();
	}

	static Map<String, String> query(HttpExchange ex){
		Map<String, String> query=new HashMap<>();
		String raw=ex.getRequestURI().getRawQuery();
		for (String pair : raw==null ? new String[0] : raw.split("&")) {
			String[] kv=pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], UTF_8), kv.length>1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		return query;
	}

	static void reply(HttpExchange ex, String body) throws IOException {
		byte[] bytes=body.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try(OutputStream out=ex.getResponseBody()){
			out.write(bytes);
		}
	}
}
