/*
 * Converts a value of type T into a Gson JSON tree.
 */
package unnamed;

import com.google.gson.JsonElement;

public interface Serializer<T>
{
	JsonElement serialize(T arg);
}
