package com.teltedex.eggine.ActivityHelper;

import java.io.File;
import java.io.FilenameFilter;

/**
 *	Custom file name filter to limit the stack traces to ".stacktrace" files
 */
final class StacktraceFilter implements FilenameFilter {
	@Override
	public final boolean accept(final File dir, final String name) {
		// This matches the extension CrashReporter writes, so other files in the files directory
		// are skipped.
		return name.endsWith(".stacktrace");
	}
}
