/*
 * Checks how ErrorTuple builds its two error values from a key, a builder and two localizers: the
 * first localizer feeds the execution error and the second feeds the designer error. Each value is
 * the builder's result for the title, message and detail texts. A stub localizer that echoes its
 * name and the key shows which localizer and which key produced each text.
 */
package com.talsatra.bootstrap.error;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.talsatra.bootstrap.localization.Localizer;
import com.talsatra.bootstrap.utils.TriFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class ErrorTupleTest {

	/**
	 * Keeps the three texts in order, so an array comparison checks each one.
	 */
	private static final TriFunction<String, String, String, String[]> BUILDER = (t, m, d) -> new String[] {t, m, d};

	/** Answers every key with the localizer's name, the key and a {0} placeholder, and records the keys asked. */
	private static Localizer echo(String name, List<String> asked) {
		return new Localizer(Locale.ENGLISH, "com.talsatra.bootstrap.localization.errors") {
			@Override
			public String getText(String key) {
				asked.add(key);
				// Leaves {0} in place, so a text that got no parameters still shows it.
				return name + " " + key + " {0}";
			}
		};
	}

	@Test
	public void flagsChooseWhichPropertiesAreLocalized() {
		List<String> asked = new ArrayList<>();
		ErrorTuple<String[]> tuple = new ErrorTuple<>("e", BUILDER, echo("x", asked), echo("d", asked),
				ErrorTuple.ErrorTupleFlag.TITLE | ErrorTuple.ErrorTupleFlag.DETAIL);

		// With only TITLE and DETAIL set, the message stays null and is never looked up, so the
		// key list holds the title and detail keys twice, once per localizer.
		assertArrayEquals(new String[] {"x e.title {0}", null, "x e.detail {0}"}, tuple.getExecutionError());
		assertArrayEquals(new String[] {"d e.title {0}", null, "d e.detail {0}"}, tuple.getDesignerError());
		assertEquals(Arrays.asList("e.title", "e.detail", "e.title", "e.detail"), asked);
	}

	@Test
	public void eachParameterArrayReachesOnlyItsPropertyInBothModes() {
		ErrorTuple.ErrorParameters parameters = ErrorTuple.createErrorParameters()
				.titleParameters("T").messageParameters("M").detailParameters("D");
		ErrorTuple<String[]> tuple = new ErrorTuple<>("e", BUILDER, echo("x", new ArrayList<>()), echo("d", new ArrayList<>()),
				parameters);

		// Each parameter fills the {0} of its own text only, for example "T" in the title.
		assertArrayEquals(new String[] {"x e.title T", "x e.message M", "x e.detail D"}, tuple.getExecutionError());
		assertArrayEquals(new String[] {"d e.title T", "d e.message M", "d e.detail D"}, tuple.getDesignerError());
	}
}
