/*
 * Builds reflective adapters for class types. For a requested type it walks the class and then
 * each superclass up to Object, keeps the fields the excluder allows in either direction, and
 * binds every serialized name to a field record. The ordered name map and an object constructor
 * for the type go into the returned adapter. Names come from the naming policy, or from annotation
 * c with its alternates. A name that is bound twice raises IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class ReflectiveTypeAdapterFactory implements com.google.gson.jpush.am {

	/**
	 * Package-visible so that getFieldAdapter, which receives the factory as a parameter, can
	 * build annotation-declared adapters; a also uses it to get the type's object constructor.
	 */
	final com.google.gson.jpush.internal.f constructorConstructor;
	private final com.google.gson.jpush.j fieldNamingPolicy;
	private final com.google.gson.jpush.internal.s excluder;
	private static final String decoded;
	// XOR-decodes the constant string with a five-value repeating key
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int count = 0;
		do {
			int key;
			switch (count % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 53;
				break;
			}
			chars[count] = (char) (key ^ chars[count]);
			count++;
		} while (length > count);

		decoded = new String(chars).intern();
	}

	public ReflectiveTypeAdapterFactory(
			final com.google.gson.jpush.internal.f constructorConstructor,
			final com.google.gson.jpush.j fieldNamingPolicy,
			final com.google.gson.jpush.internal.s excluder) {
		this.constructorConstructor = constructorConstructor;
		this.fieldNamingPolicy = fieldNamingPolicy;
		this.excluder = excluder;
	}

	// Uses the adapter declared by the field's annotation when it resolves, otherwise the default one
	static com.google.gson.jpush.al getFieldAdapter(
			ReflectiveTypeAdapterFactory factory,
			com.google.gson.jpush.k gson, Field field,
			com.google.gson.jpush.a.a fieldType) {
		com.google.gson.jpush.annotations.b annotation = field
				.getAnnotation(com.google.gson.jpush.annotations.b.class);
		if (annotation != null) {
			com.google.gson.jpush.al adapter = g.a(
					factory.constructorConstructor, gson, fieldType, annotation);
			if (adapter != null) {
				return adapter;
			}
		}
		return gson.a(fieldType);
	}

	/**
	 * True unless the excluder rejects the field's declared class or the field itself for this
	 * direction; getBoundFields asks once for each direction.
	 */
	private boolean includesField(Field f, boolean serialize) {
		com.google.gson.jpush.internal.s excluder = this.excluder;

		if (excluder.a(f.getType(), serialize) || excluder.a(f, serialize)) {
			return false;
		}

		return true;
	}

	@Override
	public final <T> com.google.gson.jpush.al<T> a(final com.google.gson.jpush.k gson,
			final com.google.gson.jpush.a.a<T> type) {
		// Returns null when the raw class isn't an Object subtype, such as int.class, so no
		// adapter is made for primitives.
		final Class<? super T> raw = type.a();

		if (!Object.class.isAssignableFrom(raw)) {
			return null;
		}

		return new s<T>(constructorConstructor.a(type),
				getBoundFields(gson, type, raw), (byte) 0);
	}

	private Map<String, t> getBoundFields(
			final com.google.gson.jpush.k gson,
			com.google.gson.jpush.a.a<?> type, Class<?> raw) {
		Map<String, t> result = new LinkedHashMap<String, t>();
		if (raw.isInterface()) {
			return result;
		}
		// Captured before the loop because type is reassigned to each superclass token, so the
		// error message names the requested type.
		Type declaredType = type.b();
		while (raw != Object.class) {
			Field[] arrayOfField = raw.getDeclaredFields();
			Field[] arrayOfField2 = arrayOfField;
			int count = arrayOfField.length;
			for (int i = 0; i < count; i++) {
				Field field = arrayOfField2[i];
				boolean serialize = this.includesField(field, true);
				boolean deserialize = this.includesField(field, false);
				if (serialize || deserialize) {
					field.setAccessible(true);
					Type fieldType = com.google.gson.jpush.internal.b.a(type.b(), raw,
							field.getGenericType());
					List<String> fieldNames = this.getFieldNames(field);
					t previous = null;
					for (int i2 = 0; i2 < fieldNames.size(); ++i2) {
						final String name = fieldNames.get(i2);
						// Only the first name keeps the serialize flag and alternates are
						// read-only, so a field is written under one key.
						if (i2 != 0)
							serialize = false;
						com.google.gson.jpush.a.a<?> fieldToken = com.google.gson.jpush.a.a
								.a(fieldType);
						boolean primitive = com.google.gson.jpush.internal.af
								.a(fieldToken.a());
						// put returns the binding that this name replaced; previous keeps this
						// field's first such collision.
						t replaced = result.put(name, new r(this, name,
								serialize, deserialize, gson, field,
								fieldToken, primitive));
						if (previous == null)
							previous = replaced;
					}
					// Any collision aborts, for example a subclass field and an inherited field
					// that map to the same name; the message ends with the earlier binding's g.
					if (previous != null) {
						throw new IllegalArgumentException(declaredType
								+ ReflectiveTypeAdapterFactory.decoded
								+ previous.g);
					}
				}
			}
			type = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(type.b(),
					raw, raw.getGenericSuperclass()));
			raw = type.a();
		}
		return result;
	}

	/**
	 * Order matters because index 0 is the serialized name, so the annotation's a() comes before
	 * its b() alternates; without the annotation the policy supplies the single name.
	 */
	private List<String> getFieldNames(Field f) {
		com.google.gson.jpush.j policy = fieldNamingPolicy;
		com.google.gson.jpush.annotations.c serializedName = f
				.getAnnotation(com.google.gson.jpush.annotations.c.class);

		List<String> fieldNames = new LinkedList<String>();

		if (serializedName == null) {
			String name = policy.a(f);
			fieldNames.add(name);
		} else {
			String serializedNameString = serializedName.a();
			fieldNames.add(serializedNameString);
			for (String alternate : serializedName.b()) {
				fieldNames.add(alternate);
			}
		}
		return fieldNames;
	}

}
