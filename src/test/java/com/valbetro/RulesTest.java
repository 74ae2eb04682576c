/*
 * Checks Util.checkApplyData against the user info saved in Constants. A complete profile passes,
 * while blanking any one of nine fields, or giving an email like li@ming, makes it fail.
 */
package com.valbetro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbetro.model.UserInfo;
import com.valbetro.util.Util;

import org.junit.Test;

/** Rules the jobs rest on, beyond what the job tests reach through the screens. */
public class RulesTest extends AppTestCase {

	@Test
	public void creditApplicationNeedsEveryFieldOfItsFormAndAValidEmail() {
		Constants.saveUserInfo(complete());
		assertTrue(Util.checkApplyData());
		// Cases 0 to 8 each blank one field. Case 9 keeps every field and sets a malformed email,
		// so each failure has a single cause.
		for (int missing = 0; missing < 10; missing++) {
			UserInfo user = complete();
			switch (missing) {
				case 0: user.setUserName(""); break;
				case 1: user.setProvinceId(""); break;
				case 2: user.setCityId(""); break;
				case 3: user.setHospitalId(""); break;
				case 4: user.setDeskId(""); break;
				case 5: user.setDeskSubId(""); break;
				case 6: user.setUserPostionId(""); break;
				case 7: user.setUserEmail(""); break;
				case 8: user.setUserAddress(""); break;
				default: user.setUserEmail("li@ming"); break;
			}
			Constants.saveUserInfo(user);
			assertFalse("case " + missing, Util.checkApplyData());
		}
	}

	private static UserInfo complete() {
		// Sets every field the check reads, so changing one field alone is what makes it fail.
		UserInfo user = new UserInfo();
		user.setUserName("李明");
		user.setProvinceId("2");
		user.setCityId("21");
		user.setHospitalId("211");
		user.setDeskId("1");
		user.setDeskSubId("11");
		user.setUserPostionId("737");
		user.setUserEmail("li.ming@example.com");
		user.setUserAddress("北京市东城区");
		return user;
	}
}
