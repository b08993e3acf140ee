package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyInfo;
import com.ixleza.internals.reflection.ReflectedType;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A dictionary read into a Java object: each entry whose key names a {@link PdfProperty} getter is set
 * through its setter, the others are kept as extra entries. Written back as "&lt;&lt; ... &gt;&gt;" from
 * the same getters and the extra entries; an object whose writing is delayed is left out of the pending
 * references until the delay is lifted.
 */
@AtalaInternal
public class DelayableObject extends NumberUtil implements Cloneable {
    /**
     * Keyed by the PDF name without its slash; the values are read with no target type.
     */
    private HashMap<String, Object> extraEntries = new HashMap<String, Object>();
    private boolean delayWriting;

    public HashMap<String, Object> getExtraEntries() {
        return extraEntries;
    }

    public final boolean getDelayWriting() {
        return delayWriting;
    }

    public final void setDelayWriting(boolean value) {
        delayWriting = value;
    }

    public static <T> T fromFilePdfDict(PdfDocument doc, PdfDictionary dict, Class<T> type, XrefEntry entry) {
        @SuppressWarnings("unchecked")
        T result = (T) newInstance(concreteType(doc, dict, type, entry));
        ((DelayableObject) result).initializeFromFilePdfDict(doc, dict, false, entry);
        return result;
    }

    static <T> T newInstance(Class<T> type) {
        try {
            // A missing or failing constructor becomes a PdfException naming the class.
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new PdfException(type.getName() + ": " + e);
        }
    }

    // an action is read into the class of its kind (/S)
    static Class<?> concreteType(PdfDocument doc, PdfDictionary dict, Class<?> type, XrefEntry entry) {
        if (Action.class.isAssignableFrom(type) && dict.get("S") != null) {
            Object kind = fromFilePdfObject(doc, dict.get("S"), ActionSubtype.class, false, entry);
            // The subtype's class is used only if it fits the requested type; otherwise the
            // requested type stays.
            if (kind != null && type.isAssignableFrom(((ActionSubtype) kind).getActionClass())) {
                return ((ActionSubtype) kind).getActionClass();
            }
        }
        return type;
    }

    protected void initializeFromFilePdfDict(PdfDocument doc, PdfDictionary dict, boolean inherited, XrefEntry entry) {
        for (Map.Entry<PdfName, PdfObject> item : dict.getValue().entrySet()) {
            String name = item.getKey().getValue();
            PropertyInfo prop = PropertyInfo.fromName(getClass(), name);
            // Keys with no getter, or with a getter lacking @PdfProperty, are kept as extras
            // rather than dropped, so they are written back.
            if (prop == null || !prop.getGetter().isAnnotationPresent(PdfProperty.class)) {
                extraEntries.put(name, fromFilePdfObject(doc, item.getValue(), null, inherited, entry));
                continue;
            }
            initializeProperty(doc, name, prop, descriptorOf(prop), item.getValue(), inherited, dict, entry);
        }
    }

    /**
     * Reads one entry of the dictionary into its property. A list is read as an array of its element type;
     * with flag 512 an enum is read from its number and an EnumSet from its bits.
     */
    protected void initializeProperty(PdfDocument doc, String name, PropertyInfo prop, PdfPropertyDescriptor desc,
            PdfObject obj, boolean inherited, PdfDictionary dict, XrefEntry entry) {
        Class<?> type = getSuggestedType(doc, name, new ReflectedType(getClass()), obj, dict, entry);
        Object value;
        if (List.class.isAssignableFrom(type)) {
            Class<?> element = desc.getElementClass();
            // Read as an array of the element type, then copied into an ArrayList for an
            // interface, or else into a new instance of the declared list class.
            value = fromFilePdfObject(doc, obj, Array.newInstance(element, 0).getClass(), inherited, entry);
            if (value instanceof Object[]) {
                @SuppressWarnings("unchecked")
                List<Object> list = type.isInterface() ? new ArrayList<Object>() : (List<Object>) newInstance(type);
                list.addAll(Arrays.asList((Object[]) value));
                value = list;
            }
        } else if ((desc.getFlags() & 512) != 0 && (type.isEnum() || type == EnumSet.class && desc.getElementClass().isEnum())) {
            Object number = fromFilePdfObject(doc, obj, int.class, inherited, entry);
            // A value that is not an integer leaves the property unset.
            value = number instanceof Integer ? fromBits((Integer) number, type.isEnum() ? type : desc.getElementClass(),
                    type.isEnum()) : null;
        } else {
            value = fromFilePdfObject(doc, obj, type, inherited, entry);
        }
        // A value that could not be read leaves the property at its initial value.
        if (value != null) {
            initializePropertyFromRealizedObject(doc, name, prop, desc, value);
        }
    }

    // the constant of a number, or the set of the constants whose bits are set
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromBits(int number, Class<?> type, boolean single) {
        Object[] constants = type.getEnumConstants();
        if (single) {
            // A number out of range gives null, so the property is left unset.
            return number >= 0 && number < constants.length ? constants[number] : null;
        }
        EnumSet set = EnumSet.noneOf((Class<Enum>) type);
        for (Object constant : constants) {
            // A constant is in the set when the number shares any bit with bitsOf of that
            // constant.
            if ((number & bitsOf((Enum<?>) constant)) != 0) {
                set.add(constant);
            }
        }
        return set;
    }

    /**
     * Reports a value that could not be read into its property.
     *
     * @return true if the problem was taken care of; false to let the caller throw.
     */
    protected boolean reportPropertyProblem(PdfDocument doc, String name, PropertyInfo prop,
            PdfPropertyDescriptor desc, Object value, PdfObject obj, XrefEntry entry) {
        return false;
    }

    /**
     * Whether a property missing from the dictionary makes it invalid: one that is not optional.
     */
    protected boolean invalidNullProperty(PdfDocument doc, PdfDictionary dict, String name,
            PdfPropertyDescriptor desc, XrefEntry entry) {
        // Flag 4 marks a property as optional.
        return (desc.getFlags() & 4) == 0;
    }

    /**
     * The object an inheritable property is taken from when missing, or null.
     */
    protected DelayableObject loadParent() {
        return null;
    }

    /**
     * The type a property is read as: its getter's type, unless a subclass chooses by the dictionary.
     */
    protected Class<?> getSuggestedType(PdfDocument document, String propertyName, ReflectedType declaringType,
            PdfObject propertyValue, PdfDictionary owner, XrefEntry entryInfo) {
        // Only for names that have a property; fromName gives null otherwise and this throws.
        return PropertyInfo.fromName(getClass(), propertyName).getGetter().getReturnType();
    }

    /**
     * Sets a property to the value read for it.
     *
     * @return false if the property could not take it (it has no setter).
     */
    protected boolean initializePropertyFromRealizedObject(PdfDocument doc, String name, PropertyInfo prop,
            PdfPropertyDescriptor desc, Object value) {
        try {
            // setValue's false, when there is no setter, is passed back. A value of the wrong type
            // becomes a PdfException naming the property.
            return prop.setValue(this, value);
        } catch (IllegalArgumentException e) {
            throw new PdfException(name + ": " + e);
        }
    }

    /**
     * The {@link PdfProperty} getters of a class, by name.
     */
    protected static List<PropertyInfo> getFieldInfos(Class<?> type) {
        // The TreeMap sorts by name, so properties are always written in name order, whatever
        // order getMethods returns them in.
        TreeMap<String, PropertyInfo> result = new TreeMap<String, PropertyInfo>();
        for (Method method : type.getMethods()) {
            // Public getters only, inherited ones included. The property name is the getter's name
            // minus "get": getType gives Type.
            if (method.getName().startsWith("get") && method.getParameterCount() == 0
                    && method.isAnnotationPresent(PdfProperty.class)) {
                String name = method.getName().substring(3);
                result.put(name, PropertyInfo.fromName(type, name));
            }
        }
        return new ArrayList<PropertyInfo>(result.values());
    }

    // the descriptor of a property: its annotations, and the default from a static "defaultName()"
    private PdfPropertyDescriptor descriptorOf(PropertyInfo prop) {
        Object defaultValue = null;
        try {
            // Looks for a public no-argument method named default plus the property name, e.g.
            // defaultType(), invoked with no instance. A missing method means no default; any
            // other reflective failure throws.
            defaultValue = getClass().getMethod("default" + prop.getName()).invoke(null);
        } catch (NoSuchMethodException e) {
            // no default
        } catch (ReflectiveOperationException e) {
            throw new PdfException(prop.getName() + ": " + e);
        }
        Method getter = prop.getGetter();
        return new PdfPropertyDescriptor(getter.getAnnotation(PdfProperty.class),
                getter.getAnnotation(PropertyRestriction.class), defaultValue);
    }

    @Override
    public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
        try {
            // An object the writer holds a reference for is written as a full definition under the
            // writer's entry, which replaces the one passed in.
            boolean referenced = writer.hasReference(this);
            if (referenced) {
                entry = writer.getReference(this);
                writeReferenceDefinitionBegin(this, entry, writer);
            }
            IndentedPrinter out = writer.getWriter();
            out.print("<<");
            out.indent();
            out.println();
            writeProperties(entry, writer);
            out.exdent();
            out.print(">>");
            // Stream data follows the closing ">>" and stays inside the definition.
            writeStreamData(writer);
            if (referenced) {
                writeReferenceDefinitionEnd(this, entry, writer);
            }
        } catch (IOException e) {
            throw new PdfException(e.getMessage());
        }
    }

    /**
     * Writes what follows the dictionary: nothing, but the data of a stream.
     */
    protected void writeStreamData(PdfDocumentWriter writer) throws IOException {
    }

    /**
     * Writes the properties, one entry a line, then the extra entries.
     */
    protected void writeProperties(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
        HashMap<String, PdfPropertyHandler> handlers = new HashMap<String, PdfPropertyHandler>();
        for (PropertyInfo prop : getFieldInfos(getClass())) {
            if (writeProperty(prop.getName(), prop.getValue(this), descriptorOf(prop), handlers, entry, writer)) {
                writer.getWriter().println();
            }
        }
        // Extras are also sorted by key and come after every property, so the output does not
        // depend on HashMap order.
        for (Map.Entry<String, Object> extra : new TreeMap<String, Object>(extraEntries).entrySet()) {
            writeName(extra.getKey(), entry, writer);
            // An empty descriptor has no flags, so an extra becomes a reference only if the writer
            // already holds one for it.
            writeValue(extra.getValue(), new PdfPropertyDescriptor(), entry, writer);
            writer.getWriter().println();
        }
    }

    /**
     * Writes one entry "/Name value". Nothing is written for a null value, nor for an optional one that is
     * unset (false or 0) or equal to its default; a property of a later PDF version goes through the
     * writer's version check.
     *
     * @return true if the entry was written.
     */
    protected boolean writeProperty(String name, Object value, PdfPropertyDescriptor desc,
            HashMap<String, PdfPropertyHandler> handlers, XrefEntry entry, PdfDocumentWriter writer)
            throws IOException {
        // Flag 2, or an override, hands the property to writeCustomProperty before any null or
        // default check.
        if ((desc.getFlags() & 2) != 0 || isPropertyCustomStreamed(name, desc)) {
            return writeCustomProperty(name, value, desc, handlers, entry, writer);
        }
        // A null is always left out. An optional value (flag 4) is left out when it equals its
        // default.
        if (value == null || (desc.getFlags() & 4) != 0 && hasOptionalValue(name, value, desc)) {
            return false;
        }
        if (desc.getVersion() > writer.getVersion()) {
            writer.conditionallyThrowOnBadVersion(desc.getVersion());
        }
        writeName(name, entry, writer);
        writeValue(value, desc, entry, writer);
        return true;
    }

    /**
     * Whether an optional property holds the value it has when it is left out: its default, or else
     * false or 0.
     */
    protected boolean hasOptionalValue(String name, Object value, PdfPropertyDescriptor desc) {
        Object defaultValue = desc.getDefaultValue();
        if (defaultValue != null) {
            return defaultValue.equals(value);
        }
        // With no default, false or any number equal to 0, including 0.0 and -0.0, counts as
        // unset.
        return Boolean.FALSE.equals(value) || value instanceof Number && ((Number) value).doubleValue() == 0;
    }

    // a reference for an indirect property or an object the writer holds a reference for, else the value
    private static void writeValue(Object value, PdfPropertyDescriptor desc, XrefEntry entry,
            PdfDocumentWriter writer) throws IOException {
        // Flag 1 always writes a reference; otherwise only objects the writer already references
        // are written as references.
        if (value != null && ((desc.getFlags() & 1) != 0 || writer.hasReference(value))) {
            writeReferencedObject(value, entry, writer);
        } else {
            writeObject(value, entry, writer, desc);
        }
    }

    /**
     * Whether a property is written by {@link #writeCustomProperty} (as flag 2 asks).
     */
    protected boolean isPropertyCustomStreamed(String name, PdfPropertyDescriptor desc) {
        return false;
    }

    /**
     * Writes a property the object writes itself.
     *
     * @return true if an entry was written.
     */
    protected boolean writeCustomProperty(String name, Object value, PdfPropertyDescriptor desc,
            HashMap<String, PdfPropertyHandler> handlers, XrefEntry entry, PdfDocumentWriter writer)
            throws IOException {
        return false;
    }

    /**
     * A copy with its own extra entries.
     */
    @Override
    public Object clone() {
        try {
            DelayableObject copy = (DelayableObject) super.clone();
            // The copy gets a new map, so puts on it do not reach the original, but the values in
            // it and all other fields are shared.
            copy.extraEntries = new HashMap<String, Object>(extraEntries);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Not reached, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
