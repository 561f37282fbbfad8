/**
 * A list node that can also sit in a second, independent ring through ringPrev and ringNext, in
 * addition to its LinkNode prev/next list. The six ring removal methods all act the same way. When
 * ringPrev is set, they join the two ring neighbours to each other and clear both ring links;
 * otherwise they return without change. None of them touches prev, next or key.
 */
public class RingNode extends LinkNode
{
	RingNode ringPrev;
	RingNode ringNext;
	
	public void unlinkRing()
    {
        // A null ringPrev means the node is in no ring. A ringed node needs a non-null ringNext
        // too, since both neighbours are rewired.
        if(this.ringPrev == null)
        {
            return;
        }
        else
        {
            this.ringPrev.ringNext = this.ringNext;
            this.ringNext.ringPrev = this.ringPrev;
            // Clearing the ring links makes a repeat call do nothing. The LinkNode links are left
            // alone, so the node stays in its main list.
            this.ringNext = null;
            this.ringPrev = null;
            return;
        }
    }
	
	public void removeRing()
    {
        if(this.ringPrev == null)
        {
            return;
        }
        else
        {
            this.ringPrev.ringNext = this.ringNext;
            this.ringNext.ringPrev = this.ringPrev;
            this.ringNext = null;
            this.ringPrev = null;
            return;
        }
    }
	
	public void detachRingNode()
    {
        if(this.ringPrev == null)
        {
            return;
        } else
        {
            this.ringPrev.ringNext = this.ringNext;
            this.ringNext.ringPrev = this.ringPrev;
            this.ringNext = null;
            this.ringPrev = null;
            return;
        }
    }


    protected RingNode()
    {
    }
    
	public void clearRing()
	{
		if (ringPrev == null)
		{
			return;
		}
		else
		{
			// Example: in the ring A-B-C, clearing B points A.ringNext at C and C.ringPrev at A,
			// which leaves the ring A-C.
			ringPrev.ringNext = ringNext;
			ringNext.ringPrev = ringPrev;
			ringNext = null;
			ringPrev = null;
			return;
		}
	}
	
	public void unlinkRingNode()
    {
        if(this.ringPrev == null)
        {
            return;
        }
        else
        {
            this.ringPrev.ringNext = this.ringNext;
            this.ringNext.ringPrev = this.ringPrev;
            this.ringNext = null;
            this.ringPrev = null;
            return;
        }
    }
	
	public void detachRing()
    {
        if(this.ringPrev == null)
        {
            return;
        }
        else
        {
            this.ringPrev.ringNext = this.ringNext;
            this.ringNext.ringPrev = this.ringPrev;
            this.ringNext = null;
            this.ringPrev = null;
            return;
        }
    }

}
