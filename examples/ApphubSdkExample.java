/*
 * Queries the SSO server once per ApphubSdk call for the token in args[0] and prints each answer,
 * using a fixed app id and key.
 */
import com.ixvifen.api.ApphubSdk;

/** Reads what the SSO server knows of the user that holds the token given on the command line. */
public class ApphubSdkExample {

	public static void main(String[] args){
		ApphubSdk sdk=new ApphubSdk();
		System.out.println("alive: "+sdk.informal_isAlive());
		// Without an argument, args[0] throws ArrayIndexOutOfBoundsException here, after the alive
		// line has printed.
		System.out.println("token valid: "+sdk.informal_isTokenValid(args[0]));
		System.out.println("attributes: "+sdk.informal_userInfo_getAttributes(args[0], "demo-app", "demo-secret"));
		System.out.println("app roles: "+sdk.informal_userInfo_getAccRoles(args[0], "demo-app", "demo-secret"));
		System.out.println("account type: "+sdk.informal_accType(args[0], "demo-app", "demo-secret"));
	}
}
