/*
 * Turns layout attribute text into Binding objects through a shared singleton. A value is checked
 * first for the binding prefix. Values without the prefix are plain text and yield null. Values
 * with the prefix must match the full pattern or a SyntaxResolveException is thrown.
 */
package inair.app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import inair.data.Binding;
import inair.exception.SyntaxResolveException;

/**
 * Reads binding expressions of layout attribute values: {@code {Binding name}} binds to the
 * path {@code name} of the data context.
 */
public final class SyntaxResolver {
	/**
	 * The cheap prefix test separates plain values, which give null, from malformed bindings,
	 * which throw.
	 */
	private static final String BINDING_START = "{Binding";
	/**
	 * The name is one run of \w characters, letters, digits or underscore, so a dotted path such
	 * as a.b does not match and throws.
	 */
	private static final Pattern BINDING = Pattern.compile("\\{Binding\\s+(\\w+)\\s*\\}");
	private static final SyntaxResolver sInstance = new SyntaxResolver();

	private SyntaxResolver() {
	}

	public static SyntaxResolver getInstance() {
		return sInstance;
	}

	/**
	 * @return The binding the value describes, or {@code null} for a value that is no binding.
	 * @throws SyntaxResolveException For a value that starts as a binding but is malformed.
	 */
	public Binding constructBindingObject(String value) throws SyntaxResolveException {
		// Trimming accepts surrounding spaces; the value itself must not be null. For example, "
		// {Binding title }" trims, matches, and gives a Binding for "title".
		String text = value.trim();
		if (!text.startsWith(BINDING_START)) {
			return null;
		}
		Matcher matcher = BINDING.matcher(text);
		// "{Binding}" and "{Bindingx y}" pass the prefix test but fail here, because the pattern
		// needs whitespace and then a name.
		if (!matcher.matches()) {
			throw new SyntaxResolveException("Malformed binding expression: " + value);
		}
		return new Binding(matcher.group(1));
	}
}
