/*
 * Starts one SsoStandIn process for the whole class and sends every plain-http request in the JVM
 * to it through http.proxyHost and http.proxyPort, whatever host the SDK names. These properties
 * are JVM-wide state that all tests share. Tests that point the port elsewhere restore it in
 * finally, and running the tests in parallel would mix up their requests.
 */
package com.ixvifen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.sun.net.httpserver.HttpServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs that reach the SSO server, against its stand-in in stubs/, reached through Java's proxy settings. */
public class ApphubSdkServerTest {

	static Process standIn;
	ApphubSdk sdk=new ApphubSdk();

	@BeforeClass
	public static void startStandIn() throws Exception{
		// Runs the stub as a single-file source program on this JVM's java binary. The path is
		// relative, so tests must run from the project root. Port 0 lets the stub take any free
		// port.
		standIn=new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "stubs/SsoStandIn.java", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		// readLine blocks until the stub prints its port, which happens only after its server has
		// started. If the process dies first, readLine gives null and setProperty throws
		// NullPointerException.
		System.setProperty("http.proxyPort", new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine());
	}

	@AfterClass
	public static void stopStandIn(){
		standIn.destroy();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void isAliveOnlyWhileTheServerAnswers() throws Exception{
		assertTrue(sdk.informal_isAlive());
		String port=System.getProperty("http.proxyPort");
		// Binding port 0 and closing the socket at once yields a port that is very likely unused,
		// so the proxy connection is refused.
		try(ServerSocket free=new ServerSocket(0)){
			System.setProperty("http.proxyPort", ""+free.getLocalPort());
		}
		try{
			sdk.informal_isAlive();
			// AssertionError is an Error, not a RuntimeException, so the catch below cannot
			// swallow it.
			throw new AssertionError("no RuntimeException");
		}catch(RuntimeException e){
		}finally{
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void isTokenValid(){
		assertTrue(sdk.informal_isTokenValid("tok-alice"));
		assertFalse(sdk.informal_isTokenValid("tok-nobody"));
	}

	@Test
	public void getAttributesLowerCasesNamesAndRefusesAWrongKey(){
		Map<String, List<String>> attributes=sdk.informal_userInfo_getAttributes("tok-alice", "demo-app", "demo-secret");
		assertEquals(Set.of("uid", "mail", "acctype", "approle", "userrole"), attributes.keySet());
		assertEquals(Arrays.asList("alice"), attributes.get("uid"));
		assertEquals(Arrays.asList("staff"), attributes.get("acctype"));
		// A wrong app key does not throw; the result is a map holding notToken.
		assertTrue(sdk.informal_userInfo_getAttributes("tok-alice", "demo-app", "wrong").containsKey("notToken"));
	}

	@Test
	public void anHtmlPageIsNoAttributes() throws Exception{
		// Acts as the proxy for this test: isTokenValid still answers true, but every other
		// request gets an HTML page with status 200, which must become a notToken result.
		HttpServer html=HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		html.createContext("/", ex -> {
			byte[] body=(ex.getRequestURI().getPath().endsWith("isTokenValid") ? "{\"boolean\":true}" : "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\"><html>error</html>").getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		html.start();
		String port=System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", ""+html.getAddress().getPort());
		try{
			assertTrue(sdk.informal_userInfo_getAttributes("tok-alice", "demo-app", "demo-secret").containsKey("notToken"));
		}finally{
			System.setProperty("http.proxyPort", port);
			html.stop(0);
		}
	}

	@Test
	public void getAttributesOneGivesTheNamedOnes(){
		// UID is asked for in upper case but expected back as uid, and only the two named
		// attributes may appear.
		assertEquals(Map.of("uid", Arrays.asList("bob"), "mail", Arrays.asList("bob@example.com")),
				sdk.informal_userInfo_getAttributesOne("tok-bob", "demo-app", "demo-secret", "UID,mail"));
	}

	@Test
	public void rolesAreDecoded(){
		// The stub sends role values Base64-encoded, and they must come back decoded into roleId
		// and roleName maps, non-ASCII names included. tok-carol must give an empty list.
		assertEquals(Arrays.asList(Map.of("roleId", "r1", "roleName", "编辑")), sdk.informal_userInfo_getAccRoles("tok-alice", "demo-app", "demo-secret"));
		assertEquals(Arrays.asList(Map.of("roleId", "u2", "roleName", "user")), sdk.informal_userInfo_getUserRoles("tok-bob", "demo-app", "demo-secret"));
		assertEquals(List.of(), sdk.informal_userInfo_getAccRoles("tok-carol", "demo-app", "demo-secret"));
		assertEquals(List.of(), sdk.informal_userInfo_getUserRoles("tok-carol", "demo-app", "demo-secret"));
	}

	@Test
	public void accType(){
		assertEquals("guest", sdk.informal_accType("tok-bob", "demo-app", "demo-secret"));
		assertEquals("", sdk.informal_accType("tok-nobody", "demo-app", "demo-secret"));
		assertEquals("", sdk.informal_accType("tok-carol", "demo-app", "demo-secret"));
	}
}
