/*
 * Checks the URL builders of ApphubSdk and SdkUtil.readValue, none of which need a server.
 */
package com.ixvifen.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvifen.util.SdkUtil;
import org.junit.Test;

public class ApphubSdkTest {

	ApphubSdk sdk=new ApphubSdk();

	@Test
	public void loginUrlCarriesTargetSystemAndType(){
		// The goto value is not URL-encoded, so its own ? and & sit inside the outer query.
		assertEquals("http://sso.example/apphub/index_redirect?goto=http://sso.example/apphub/account/appSso?targetsystemId=sys1&type=login",
				sdk.informal_apphublogin_getAPI("sys1"));
	}

	@Test
	public void logoutUrlGoesBackToLogin(){
		assertEquals("http://sso.example/apphub/logout?goto="+sdk.informal_apphublogin_getAPI("sys1"), sdk.informal_logout("sys1"));
	}

	@Test
	public void readValueKeepsOrderAndNeedsBraces(){
		// Single and double quotes both parse, and the printed map keeps the JSON key order a then
		// b.
		assertEquals("{a=1, b=2}", SdkUtil.readValue("{'a':'1',\"b\":\"2\"}").toString());
		assertNull(SdkUtil.readValue("no braces"));
	}
}
