package chen.pop.fragment.entity;

/**
 * 晚餐的菜，字段与早餐相同
 */
public class dinner extends breakfast {
}
