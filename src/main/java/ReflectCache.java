import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A list node that bundles parallel arrays of indices, keys, values, byte blobs, reflective fields
 * and methods, together with size and count. It also has a static helper that looks up an
 * ArrayTable by query and sums that table's values whose key equals limit.
 */
public class ReflectCache extends LinkNode
{
	public static final int MAX_ENTRY = 252;
	
	public int[] indices;
	public int[] keys;
	public int[] values;
	public byte[][][] blobs;
	public Field[] fields;
	public Method[] methods;
	public int size;
	public int count;
	
	static final int DEFAULT_LIMIT = 88;
	
	static int sumMatching(int query, int limit, short flags)
	{
		try
		{
		    ArrayTable ref = (ArrayTable) ArrayTable.table.get(query);
		    
		    if (null == ref)
		    {
		        // A flags value of 173 or less throws rather than returning 0. The same test is
		        // repeated on every loop pass.
		        if (flags <= 173)
		        {
		            throw new IllegalStateException();
		        }
		        
		        return 0;
		    }
		    
		    if (-1 == limit)
		    {
		        if (flags <= 173)
		        {
		            throw new IllegalStateException();
		        }
		        
		        return 0;
		    }
		    
		    int sum = 0;
		    
		    for (int i = 0; i < ref.values.length; i++)
		    {
		        if (flags <= 173)
		        {
		            throw new IllegalStateException();
		        }
		        
		        // Example: keys {5, 7, 5}, values {1, 2, 3} and limit 5 sum to 4. The keys array
		        // must be at least as long as values.
		        if (limit == ref.keys[i])
		        {
		            sum += ref.values[i];
		        }
		    }
		    
		    return sum;
		}
		catch (RuntimeException runtimeException)
		{
		    throw ErrorWrapper2.wrap(runtimeException, new StringBuilder().append("fp.d(").append(')').toString());
		}	
	}
}
