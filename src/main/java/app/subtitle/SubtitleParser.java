/*
 * Base for subtitle readers. Each subclass's parse turns a file into an ObjectHolder. The static
 * helpers turn time stamps into milliseconds and return -1 when a stamp cannot be read.
 */
package app.subtitle;

import app.storage.ObjectHolder;

public abstract class SubtitleParser {
	public abstract ObjectHolder parse(String path, String encoding);

	/**
	 * Trims, then reads h:m:s.f, with the part after the last dot added as written. For example,
	 * "01:02:03.456" gives 3600000 + 120000 + 3000 + 456 = 3723456. Null, a stamp with fewer than
	 * two colons, or no dot after the second colon gives -1.
	 */
	public static long parseTimeDotted(String digits) {
		if (digits != null) {
			int colon1;
			int colon2;
			int period;

			final String trimmed = digits.trim();
			colon1 = trimmed.indexOf(':');
			colon2 = trimmed.indexOf(':', colon1 + 1);
			period = trimmed.lastIndexOf('.');

			if (colon1 != -1 && colon2 != -1 && period != -1 && period > colon2) {
				int hours;
				int minutes;
				int seconds;
				int millis;

				try {
					hours = Integer.parseInt(trimmed.substring(0, colon1));
				} catch (Exception e) {
					hours = -1;
				}

				try {
					minutes = Integer.parseInt(trimmed.substring(colon1 + 1, colon2));
				} catch (Exception e) {
					minutes = -1;
				}

				try {
					seconds = Integer.parseInt(trimmed.substring(colon2 + 1, period));
				} catch (Exception e) {
					seconds = -1;
				}

				try {
					millis = Integer.parseInt(trimmed.substring(period + 1));
				} catch (Exception e) {
					millis = -1;
				}

				if (hours != -1 && minutes != -1 && seconds != -1 && millis != -1) {
					// The long multipliers keep large hour counts from overflowing int.
					return hours * 3600000L + minutes * 60000L + seconds * 1000L + millis;
				}
			}
		}

		return -1;
	}

	/**
	 * Works like parseTimeDotted but with a comma before the milliseconds, so "00:00:01,250" gives
	 * 1250. There is no trimming, so surrounding spaces make a part fail and the result is -1.
	 */
	public static long parseTimeComma(String digits) {
		int colon1;
		int colon2;
		int comma;

		colon1 = digits.indexOf(':');
		colon2 = digits.indexOf(':', colon1 + 1);
		comma = digits.lastIndexOf(',');

		if (colon1 != -1 && colon2 != -1 && comma != -1 && comma > colon2) {
			int hours;
			int minutes;
			int seconds;
			int millis;

			try {
				hours = Integer.parseInt(digits.substring(0, colon1));
			} catch (Exception e) {
				hours = -1;
			}

			try {
				minutes = Integer.parseInt(digits.substring(colon1 + 1, colon2));
			} catch (Exception e) {
				minutes = -1;
			}

			try {
				seconds = Integer.parseInt(digits.substring(colon2 + 1, comma));
			} catch (Exception e) {
				seconds = -1;
			}

			try {
				millis = Integer.parseInt(digits.substring(comma + 1));
			} catch (Exception e) {
				millis = -1;
			}

			if (hours != -1 && minutes != -1 && seconds != -1 && millis != -1) {
				return hours * 3600000L + minutes * 60000L + seconds * 1000L + millis;
			}
		}

		return -1;
	}

	/**
	 * Reads h:m:s:ff and multiplies the fourth part by 10, so "00:00:02:15" gives 2000 + 150 =
	 * 2150 ms. Fewer than three colons gives -1.
	 */
	public static long parseTimeFrames(String digits) {
		int colon1;
		int colon2;
		int colon3;

		colon1 = digits.indexOf(':');
		colon2 = digits.indexOf(':', colon1 + 1);
		colon3 = digits.indexOf(':', colon2 + 1);

		if (colon1 != -1 && colon2 != -1 && colon3 != -1) {
			int hours;
			int minutes;
			int seconds;
			int frames;

			try {
				hours = Integer.parseInt(digits.substring(0, colon1));
			} catch (Exception e) {
				hours = -1;
			}

			try {
				minutes = Integer.parseInt(digits.substring(colon1 + 1, colon2));
			} catch (Exception e) {
				minutes = -1;
			}

			try {
				seconds = Integer.parseInt(digits.substring(colon2 + 1, colon3));
			} catch (Exception e) {
				seconds = -1;
			}

			try {
				frames = Integer.parseInt(digits.substring(colon3 + 1));
			} catch (Exception e) {
				frames = -1;
			}

			if (hours != -1 && minutes != -1 && seconds != -1 && frames != -1) {
				return hours * 3600000L + minutes * 60000L + seconds * 1000L + frames * 10L;
			}
		}

		return -1;
	}

	/**
	 * Reads seconds with an optional trailing "s", so "2.5s" gives 2500. A negative or unreadable
	 * value gives -1, and the cast drops fractions of a millisecond.
	 */
	public static long parseSecondsValue(String secondsDigits) {
		if (secondsDigits != null) {
			String secondsValue = secondsDigits.trim();

			if (secondsValue.endsWith("s")) {
				secondsValue = secondsValue.substring(0, secondsValue.length() - 1);
			}

			float seconds;

			try {
				seconds = Float.parseFloat(secondsValue);
			} catch (Exception e) {
				seconds = -1;
			}

			if (seconds >= 0) {
				return (long) (seconds * 1000);
			}
		}

		return -1;
	}
}
