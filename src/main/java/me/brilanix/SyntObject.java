package me.brilanix;

/**
 * Represents an object stored within the SyntConf configuration file.
 * <p>
 * This class provides methods to convert the underlying Object to different types.
 * It handles the conversion of an Object to a String, Integer, Boolean, or Double.
 * If the value is not of the requested type, the method will attempt to parse or convert it.
 */

public class SyntObject {

  /**
   * The Object to be converted.
   */
  private Object object;

  /**
   * Constructor to set the object.
   * @param object The Object to be set.
   */
  SyntObject(Object object) {
    this.object = object;
  }

  /**
   * Converts the object to a String.
   * @return The object as a String. If the object is null, returns an empty string.
   */
  public String asString() {
    // A list or map read from the file prints in its toString form, for example "[a, b]".
    return object == null ? "" : (object instanceof String ? (String) object : object.toString());
  }

  /**
   * Converts the object to an Integer.
   * @return The object as an Integer. If the object is null, returns 0.
   */
  public int asInteger() {
    // Values read from a file are strings, so this parses them. Input like "3.5" or "" throws
    // NumberFormatException.
    return object == null ? 0
        : (object instanceof Integer ? (Integer) object : Integer.parseInt(object.toString()));
  }

  /**
   * Converts the object to a Boolean.
   * @return The object as a Boolean. If the object is null, returns false.
   */
  public boolean asBoolean() {
    // Any text other than "true", in any case, gives false and never throws.
    return object == null ? false
        : (object instanceof Boolean ? (Boolean) object : Boolean.parseBoolean(object.toString()));
  }

  /**
   * Converts the object to a Double.
   * @return The object as a Double. If the object is null, returns 0.
   */
  public double asDouble() {
    return object == null ? 0
        : (object instanceof Double ? (Double) object : Double.parseDouble(object.toString()));
  }

  /**
   * Returns the underlying object.
   * @return The object.
   */
  public Object asObject() {
    return object;
  }
}
