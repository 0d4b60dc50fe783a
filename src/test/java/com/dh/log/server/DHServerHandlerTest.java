/*
 * Runs DHServerHandler on a plain JVM and checks that lines logged under one key are held back
 * until a line flagged final arrives. They are then written together to an hourly file under
 * log/error/year/month/day/key.
 */
package com.dh.log.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dh.log.base.info.DHInitEntity;
import com.dh.log.server.uti.FileUtils;
import com.dh.log.server.uti.TimeUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Server side: runs on a plain JVM, as the log server does. */
public class DHServerHandlerTest {

	@Test
	public void linesOfAKeyAreWrittenToItsHourFileWhenTheFinalLineComes() throws Exception {
		// The nanoTime suffix gives each run its own key directory, so a file left by an earlier
		// run cannot pass the exists check.
		String key = "key" + System.nanoTime();
		File file = new File(FileUtils.getAppPath(FileUtils.class), "log/error/" + TimeUtils.getYear() + "/"
				+ TimeUtils.getMonth() + "/" + TimeUtils.getDay() + "/" + key + "/" + TimeUtils.getHour() + ".log");
		DHServerHandler handler = new DHServerHandler();
		handler.setEntity(new DHInitEntity());

		handler.log(key, DHServerHandler.ServerType.SERVER, false, "first", 'e');
		handler.log(key, DHServerHandler.ServerType.SERVER, false, "second", 'e');
		// Nothing reaches disk while only non-final lines have arrived.
		assertFalse(file.exists());
		handler.log(key, DHServerHandler.ServerType.SERVER, true, "last", 'e');

		// The trailing empty string means the file holds an empty line after "last".
		assertEquals(Arrays.asList("first", "second", "last", ""), Files.readAllLines(file.toPath()));
	}
}
