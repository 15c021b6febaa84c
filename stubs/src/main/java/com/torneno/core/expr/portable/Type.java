// Stand-in for the host platform's Type.
package com.torneno.core.expr.portable;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.data.RecordField;
import com.torneno.core.data.Session;
import com.torneno.core.data.Variant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.xml.namespace.QName;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class Type<T> implements Serializable {
  private static final String XSD = "http://www.w3.org/2001/XMLSchema";
  private static final String HOST = "urn:com:torneno:types";
  private static final String LIST_SUFFIX = "?list";
  private static final Map<QName, Type> BY_QNAME = new HashMap<>();
  private static final Map<Long, Type> BY_ID = new HashMap<>();

  public static final Type<String> STRING = define(new QName(XSD, "string"), String.class, null);
  public static final Type<Integer> INTEGER = define(new QName(XSD, "int"), Integer.class, null);
  public static final Type<Integer> INTEGER_KEY = define(new QName(HOST, "IntegerKey"), Integer.class, Integer.MIN_VALUE);
  public static final Type<Boolean> BOOLEAN = define(new QName(XSD, "boolean"), Boolean.class, null);
  public static final Type<ImmutableDictionary> MAP = define(new QName(HOST, "Map"), ImmutableDictionary.class, null);
  public static final Type<RecordField> RECORD_FIELD = define(new QName(HOST, "RecordField"), RecordField.class, null);
  public static final Type<Integer> TRANSLATION_STRING_DESIGN_OBJECT =
      define(new QName(HOST, "TranslationString"), Integer.class, Integer.MIN_VALUE);
  public static final Type<Value<?>> VARIANT = define(new QName(HOST, "Variant"), Value.class, null);
  public static final Type<String[]> LIST_OF_STRING = defineList(STRING, String[].class);
  public static final Type<ImmutableDictionary[]> LIST_OF_MAP = defineList(MAP, ImmutableDictionary[].class);

  private final QName qname;
  private final Long typeId;
  private final Class<?> storageClass; // null: any storage (types known only by QName)
  private final transient Object nullOf;
  private final transient Type elementType;
  private transient Type listType;

  private Type(QName qname, Long typeId, Class<?> storageClass, Object nullOf, Type elementType) {
    this.qname = qname;
    this.typeId = typeId;
    this.storageClass = storageClass;
    this.nullOf = nullOf;
    this.elementType = elementType;
  }

  private static synchronized <X> Type<X> define(QName qname, Class<?> storageClass, Object nullOf) {
    // Ids here come from registration order (STRING gets 1, INTEGER 2, INTEGER_KEY 3, BOOLEAN 4,
    // and a type made later by getType or listOf takes the next free number), unlike the platform,
    // where each type keeps a fixed id, such as 1 for integer and 3 for text.
    return register(new Type<>(qname, BY_ID.size() + 1L, storageClass, nullOf, null));
  }

  private static synchronized <X> Type<X> defineList(Type element, Class<?> arrayClass) {
    Type<X> list = register(new Type<>(listQName(element.qname), BY_ID.size() + 1L, arrayClass, null, element));
    element.listType = list;
    return list;
  }

  private static <X> Type<X> register(Type<X> type) {
    BY_QNAME.put(type.qname, type);
    BY_ID.put(type.typeId, type);
    return type;
  }

  private static QName listQName(QName qname) {
    return new QName(qname.getNamespaceURI(), qname.getLocalPart() + LIST_SUFFIX);
  }

  public static synchronized Type getType(QName qname) {
    Type type = BY_QNAME.get(qname);
    if (type != null) {
      return type;
    }
    String local = qname.getLocalPart();
    if (local.endsWith(LIST_SUFFIX)) {
      return getType(new QName(qname.getNamespaceURI(), local.substring(0, local.length() - LIST_SUFFIX.length()))).listOf();
    }
    return define(qname, null, null);
  }

  public static synchronized Type getType(Long id) {
    Type type = id == null ? null : BY_ID.get(id);
    if (type == null) {
      throw new IllegalArgumentException("Unknown type id: " + id);
    }
    return type;
  }

  public static Value<Boolean> getBooleanValue(Boolean value) {
    return value == null ? BOOLEAN.nullValue() : Value.valueOf(value);
  }

  public Long getTypeId() {
    return typeId;
  }

  public QName getQName() {
    return qname;
  }

  public Type listOf() {
    synchronized (Type.class) {
      if (elementType != null) {
        throw new IllegalStateException("A list type has no list type: " + qname);
      }
      if (listType == null) {
        defineList(this, Object[].class);
      }
      return listType;
    }
  }

  public Object nullOf() {
    return nullOf;
  }

  public Value<T> nullValue() {
    return valueOf(nullOf);
  }

  public Value<T> valueOf(Object storage) {
    if (this == VARIANT) {
      return (Value<T>) new Variant(storage == null || storage instanceof Value ? (Value<?>) storage : scalarValue(storage));
    }
    return new Value<>(this, (T) coerce(storage));
  }

  private static Value<?> scalarValue(Object storage) {
    for (Type type : new Type[] {STRING, INTEGER, BOOLEAN, MAP, RECORD_FIELD}) {
      if (type.storageClass.isInstance(storage)) {
        return type.valueOf(storage);
      }
    }
    throw new IllegalArgumentException("No type for " + storage.getClass().getName());
  }

  public T castStorage(Value<?> value, Session session) {
    if (this == VARIANT) {
      return (T) value;
    }
    Value<?> v = value instanceof Variant ? ((Variant) value).getValue() : value;
    while (v instanceof Variant) {
      v = ((Variant) v).getValue();
    }
    if (Value.isNull(v)) {
      return (T) nullOf;
    }
    if (v.getType() == this) {
      return (T) v.getValue();
    }
    if (this == STRING) {
      return (T) v.toString(session);
    }
    if (storageClass == String[].class) {
      Object[] items = asArray(v.getValue());
      String[] texts = new String[items.length];
      for (int i = 0; i < items.length; i++) {
        texts[i] = items[i] instanceof Value ? ((Value<?>) items[i]).toString(session) : items[i] == null ? null : items[i].toString();
      }
      return (T) texts;
    }
    if (elementType != null) {
      return (T) coerce(asArray(v.getValue()));
    }
    return (T) coerce(v.getValue());
  }

  private Object coerce(Object storage) {
    if (storage == null || storageClass == null || storageClass.isInstance(storage)) {
      return storage;
    }
    if (storageClass == Integer.class && storage instanceof Number) {
      return Math.toIntExact(((Number) storage).longValue());
    }
    if (storageClass == Integer.class && storage instanceof String) {
      return Integer.valueOf(((String) storage).trim());
    }
    if (storageClass == Boolean.class && storage instanceof String) {
      return Boolean.valueOf(((String) storage).trim());
    }
    if (storageClass.isArray() && (storage instanceof Object[] || storage instanceof List)) {
      Object[] items = asArray(storage);
      return Arrays.copyOf(items, items.length, (Class<? extends Object[]>) storageClass);
    }
    throw new IllegalArgumentException("Cannot hold " + storage.getClass().getName() + " as " + qname);
  }

  private static Object[] asArray(Object storage) {
    if (storage instanceof Object[]) {
      return (Object[]) storage;
    }
    if (storage instanceof List) {
      return ((List<?>) storage).toArray();
    }
    List<Object> single = new ArrayList<>();
    single.add(storage);
    return single.toArray();
  }

  public Datatype getDatatype() {
    return new Datatype(this);
  }

  @Override
  public String toString() {
    return qname.toString();
  }

  public static final class Datatype {
    private final Type<?> type;

    private Datatype(Type<?> type) {
      this.type = type;
    }

    /** The type's name starting with a capital letter; a list type reads "List of <element name>". */
    public String getLocalizedName(Locale locale) {
      if (type.elementType != null) {
        return "List of " + type.elementType.getDatatype().getLocalizedName(locale);
      }
      String name = type.qname.getLocalPart();
      return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
  }
}
