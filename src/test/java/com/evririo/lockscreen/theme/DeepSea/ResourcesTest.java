/*
 * Walks every nested class of R and each of its fields. For each one it checks that the id
 * resolves back to the same type and entry name, for example R.string.app_name to string/app_name.
 */
package com.evririo.lockscreen.theme.DeepSea;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Host.Runner.class)
public class ResourcesTest {

	@Test
	public void everyIdInRResolvesToTheResourceOfItsName() throws Exception {
		Resources res = Host.app().getResources();
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				assertEquals(type.getSimpleName() + "/" + field.getName(),
						res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
			}
		}
	}
}
