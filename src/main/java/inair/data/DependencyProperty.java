package inair.data;

import inair.utils.IALog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

/**
 * This represent a dependency property
 */


@SuppressWarnings("unused")
public final class DependencyProperty {
	/**
	 * Sentinel meaning no value from a binding; compare against this field by reference.
	 */
	public static final Object UnsetValue = "DependencyProperty.UnsetValue";
	private static final String TAG = "DependencyProperty";
	public final int propertyId;
	final String propertyName;
	final Class<?> propertyType;
	final Class<?> ownerType;
	final PropertyMetadata metadata;
	final ValidateValueCallback validateCallback;
	/**
	 * One lock shared by registration, the per-object value maps and the bindings.
	 */
	static final Object synchronizedLock = new Object();
	/**
	 * Keyed by name plus owner type. Registering the same pair again replaces the mapping.
	 */
	static Hashtable<Key, DependencyProperty> propertyFromName = new Hashtable<>();
	/**
	 * Every constructed property in id order. getPropertyById scans it linearly.
	 */
	static Collection<DependencyProperty> registerPropertiesList = new ArrayList<>();
	/**
	 * Ids run from 0 to 0xFFFE; registering the 65,536th property throws.
	 */
	static int _globalIndexMask = 0xFFFF;
	private static int _globalIndexCount = 0;

    /**
     * Get dependency property name.
     *
     * @return Dependency property name. Never can be {@code null}
     */
    public String getPropertyName() {
		return propertyName;
	}

    /**
     * Get dependency property type.
     *
     * @return Dependency property type. Never can be {@code null}
     */
    public Class<?> getPropertyType() {
		return propertyType;
	}

    /**
     * Get owning type
     *
     * @return Owning type. Can't be {@code null}
     */
    public Class<?> getOwnerType() {
		return ownerType;
	}

    /**
     * Unique global property id
     *
     * @return Unique property id.
     */
    public long getPropertyId() {
		// The int id is widened to long.
		return propertyId;
	}

    /**
     * Property meta data. Can't be {@code null}
     *
     * @return Property meta data.
     */
    public PropertyMetadata getMetadata() {
		return metadata;
	}

    /**
     * Validate callback. Can be {@code null} if there no callback
     *
     * @return Validate callback. Can be {@code null}
     */
    public ValidateValueCallback getValidateCallback() {
		return validateCallback;
	}

    /**
     * Initializes a new instance of the <see cref="DependencyProperty"/> class.
     *
     * @param propertyName     Property name
     * @param propertyType     Property type
     * @param ownerType        Property owner, the class that declares the property
     * @param validateCallback Optional validate callback, can be {@code null}
     * @param metadata         Optional metadata with optional changed callback
     */
	private DependencyProperty(String propertyName, Class<?> propertyType, Class<?> ownerType, ValidateValueCallback validateCallback, PropertyMetadata metadata) {
        // Store information
		this.propertyName = propertyName;
		this.propertyType = propertyType;
		this.ownerType = ownerType;
		this.validateCallback = validateCallback;

        // Check metadata
		if (metadata == null)
			metadata = new PropertyMetadata(null, null);

		// Derived from propertyType and written into the metadata instance passed in, not into a
		// copy.
		metadata.isDependencyObject = DependencyObject.class.isAssignableFrom(propertyType);
		this.metadata = metadata;

		// Id assignment and the list append happen under one lock, so list order matches id order.
		synchronized (DependencyProperty.synchronizedLock) {

            // Add property to list
			propertyId = this._getGlobalIndex();
			DependencyProperty.registerPropertiesList.add(this);
		}
    }

    /**
     * Registers a dependency property with the specified property name, property type, and owner type.
     *
     * @param name         Property name
     * @param propertyType Property type
     * @param ownerType    Property owner, the class that declares the property
     * @return Registered dependency property
     */
	public static DependencyProperty registerProperty(String name, Class<?> propertyType, Class<?> ownerType) {
		return DependencyProperty.registerProperty(name, propertyType, ownerType, null, null);
	}

    /**
     * Registers a dependency property with the specified property name, property type, owner type, validation
     * callback method. Specifying a validation callback method enables dynamic validity checking.
     *
     * @param name             Property name
     * @param propertyType     Property type
     * @param ownerType        Property owner, the class that declares the property
     * @param validateCallback The {@link ValidateValueCallback} implementation or anonymous code
     * @return Registered dependency property
     */
	public static DependencyProperty registerProperty(String name,
													  Class<?> propertyType,
													  Class<?> ownerType,
													  ValidateValueCallback validateCallback) {
		return DependencyProperty.registerProperty(name, propertyType, ownerType, validateCallback, null);
	}

    /**
     * Registers a dependency property with the specified property name, property type, owner type, and a property
     * metadata reference. The property metadata provides dependency properties with values for aspects of their
     * behavior, such as coercion and default values.
     *
     * @param name            Property name
     * @param propertyType    Property type
     * @param ownerType       Property owner, the class that declares the property
     * @param defaultMetadata A reference to property metadata that will be consulted when the effective value of
     *                        the dependency property is evaluated and a base metadata type is not specified
     * @return Registered dependency property
     */
	public static DependencyProperty registerProperty(String name,
													  Class<?> propertyType,
													  Class<?> ownerType,
													  PropertyMetadata defaultMetadata) {
		return DependencyProperty.registerProperty(name, propertyType, ownerType, null, defaultMetadata);
	}

    /**
     * Registers a dependency property with the specified property name, property type, owner type, callback method,
     * and a property metadata. Specifying a validation callback method enables dynamic validity checking. The property
     * metadata registers a default value for the property, and provides dependency properties with values for
     * aspects of their behavior, such as coercion.
     *
     * @param name             Property name
     * @param propertyType     Property type
     * @param ownerType        Property owner, the class that declares the property
     * @param validateCallback The {@link ValidateValueCallback} implementation or anonymous code
     * @param defaultMetadata  A reference to property metadata that will be consulted when the effective value of
     *                         the dependency property is evaluated and a base metadata type is not specified
     * @return Registered dependency property
     */
	public static DependencyProperty registerProperty(String name, Class<?> propertyType, Class<?> ownerType, ValidateValueCallback validateCallback, PropertyMetadata
			defaultMetadata) {
		Key key = new Key(name, ownerType);

		synchronized (DependencyProperty.synchronizedLock) {

            // Check already exist
			if (DependencyProperty.propertyFromName.containsKey(key)) {
				// A duplicate is only logged. Registration goes on, a new id is issued, and the
				// new property replaces the old one under this key.
				IALog.d(TAG, String.format("Property already registered %s - %s", ownerType.toString(), name));
			}
        }

        // New property
		DependencyProperty dp = new DependencyProperty(name, propertyType, ownerType, validateCallback, defaultMetadata);

        // Store on collection
		synchronized (DependencyProperty.synchronizedLock) {
			DependencyProperty.propertyFromName.put(key, dp);
		}

		return dp;
    }

    /**
     * Retrieve dependency from its id. Return null, if no property registered for specified id
     *
     * @param propertyId {@link DependencyProperty#propertyId} which one.
     * @return {@link DependencyProperty} registered for this id. Return null, if no property found
     */
	public static DependencyProperty getPropertyById(int propertyId) {
        DependencyProperty result = null;
		// Linear scan, so cost grows with the number of registered properties.
		for (DependencyProperty dp: DependencyProperty.registerPropertiesList) {
			if (propertyId == dp.propertyId) {
                result = dp;
                break;
            }
        }
        return result;
    }

    /**
     * Retrieve {@link DependencyProperty} from property name and its declaring owner
     *
     * @param name      Dependency property name. Can't be {@code null}
     * @param ownerType Owner type the property was registered with
     * @return Dependency property found.
     */
	public static DependencyProperty getPropertyByName(String name, Class<?> ownerType) {
        Key key = new Key(name, ownerType);

		return DependencyProperty.propertyFromName.get(key);
	}

    /**
     * Retrieve the first {@link DependencyProperty} registered with the given property name, whatever its owner
     *
     * @param name      Dependency property name. Can't be {@code null}
     * @return Dependency property found.
     */
	public static DependencyProperty getPropertyByName(String name) {
		// Hashtable iteration order is unspecified. When several owners register the same name,
		// any one of them may be returned.
		for(DependencyProperty.Key k : DependencyProperty.propertyFromName.keySet()) {
			if (k.propertyName.equals(name))
				return DependencyProperty.propertyFromName.get(k);
			}
		return null;
	}

    /**
     * Resolve default value for property.
     *
     * @param dpId {@link DependencyProperty#propertyId} for property.
     * @return Default value for property.
     */
	public static Object resolveDefaultValue(int dpId) {
		DependencyProperty dp = DependencyProperty.getPropertyById(dpId);
		if (dp != null) {

            // Property defined, return the default from metadata when it has one
			if (dp.getMetadata().defaultValue != null) {
                return dp.getMetadata().defaultValue;
            }

            // Try to resolve value
			if (dp.propertyType.equals(String.class))
				return "";
			if (dp.propertyType.equals(Float.class))
				return 0f;
			if (dp.propertyType.equals(Integer.class))
				return 0;
			if (dp.propertyType.equals(Double.class))
				return 0d;
        }
        return null;
    }

    /**
     * Global index for registered property
     *
     * @return Global index
     */
	int _getGlobalIndex() {
		// The caller must hold synchronizedLock; the constructor calls this inside it.
		if (DependencyProperty._globalIndexCount >= DependencyProperty._globalIndexMask)
            throw new IllegalStateException("Too many dependency property");

		return DependencyProperty._globalIndexCount++;
	}

	@Override
	public String toString() {
		return "DependencyProperty{\n" +
				"propertyName='" + propertyName + '\'' +
				"\npropertyType=" + propertyType +
				"\nownerType=" + ownerType +
				"\npropertyId=" + propertyId +
				'}';
	}

    /**
     * Lookup key for propertyFromName. equals and hashCode cover both fields and accept nulls.
     */
    private static final class Key {

        /**
         * Property name
         */
		final String propertyName;

        /**
         * Owning type
         */
		final Class<?> ownerType;

        /**
         * Initializes a new instance of the <see cref="Key"/> class.
         *
         * @param propertyName The name of property
         * @param ownerType    The type that declare property
         */
		public Key(String propertyName, Class<?> ownerType) {
			this.propertyName = propertyName;
			this.ownerType = ownerType;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof Key)) return false;

			Key key = (Key) o;

			if (ownerType != null ? !ownerType.equals(key.ownerType) : key.ownerType != null) return false;
			if (propertyName != null ? !propertyName.equals(key.propertyName) : key.propertyName != null) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = propertyName != null ? propertyName.hashCode() : 0;
			result = 31 * result + (ownerType != null ? ownerType.hashCode() : 0);
			return result;
		}
	}
}
