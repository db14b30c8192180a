package standin.server;

import static standin.server.StandInServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's gold accounts, orders, prizes and survey answers, for the gold tests.
 * Values come back as strings or numbers: the tests' sandbox has its own copy of gson.
 */
public final class TestGold {
	private TestGold() {}

	/** The user's gold balance. */
	public static int gold(String userId) {
		// The user must have a gold account; with none this throws NullPointerException.
		return find(AppTestRunner.server().list("goldAccounts"), "userId", userId).get("gold").getAsInt();
	}

	/** The field of the entry of the data's list whose key has the value. */
	public static String field(String list, String key, String value, String field) {
		return str(find(AppTestRunner.server().list(list), key, value), field);
	}

	/** The answers that the user saved for the questionnaire, each followed by ";", or null. */
	public static String surveyAnswers(String userId, String qId) {
		// Only the first matching record counts, since the method returns inside the loop.
		for (JsonObject a : filter(AppTestRunner.server().list("surveyAnswers"), a -> str(a, "userId").equals(userId) && str(a, "qId").equals(qId))) {
			StringBuilder b = new StringBuilder();
			// Answers a and b give "a;b;", with a trailing ";".
			for (JsonElement e : a.getAsJsonArray("answers")) b.append(str(e.getAsJsonObject(), "answer")).append(";");
			return b.toString();
		}
		return null;
	}
}
